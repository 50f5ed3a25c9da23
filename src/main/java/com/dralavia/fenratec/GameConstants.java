package com.dralavia.fenratec;

/**
 * The dictionary and time-limit choices that the options dialog offers.
 */
public class GameConstants {

    public enum DictionaryType {
        CHILD_DICTIONARY, MAIN_DICTIONARY, EXTENDED_DICTIONARY
    }

    public enum TimeLimit {
        THREE_MINUTES, FIVE_MINUTES, UNLIMITED_TIME
    }
}
