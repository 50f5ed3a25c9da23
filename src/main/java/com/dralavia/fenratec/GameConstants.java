package com.dralavia.fenratec;

/**
 * The dictionary and time-limit choices that the options dialog offers.
 */
public class GameConstants {

    public enum DictionaryType {
        CHILD_DICTIONARY("com.dralavia.fenratec.dictionary.child"),
        MAIN_DICTIONARY("com.dralavia.fenratec.dictionary.main"),
        EXTENDED_DICTIONARY("com.dralavia.fenratec.dictionary.rare");

        private final String key;

        DictionaryType(String key) {
            this.key = key;
        }

        /** The key under which the options dialog stores this dictionary in the Scores preferences. */
        @Override
        public String toString() {
            return key;
        }
    }

    public enum TimeLimit {
        THREE_MINUTES, FIVE_MINUTES, UNLIMITED_TIME
    }
}
