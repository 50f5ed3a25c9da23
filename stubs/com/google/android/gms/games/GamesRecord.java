/*
 * Part of the stand-in for Play Games services (Games and its clients): keeps, in memory, the
 * achievement unlocks and leaderboard scores the stand-in clients were given, for tests to read.
 * Nothing is sent anywhere.
 */
package com.google.android.gms.games;

import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GamesRecord {
    /** Made-up actions that no activity handles. */
    public static final String ACTION_ACHIEVEMENTS = "standin.games.ACHIEVEMENTS";
    public static final String ACTION_LEADERBOARDS = "standin.games.LEADERBOARDS";

    private static final Set<String> unlockedAchievements = new LinkedHashSet<>();
    private static final Map<String, List<Long>> submittedScores = new LinkedHashMap<>();

    private GamesRecord() {
    }

    public static synchronized void unlock(String achievementId) {
        unlockedAchievements.add(achievementId);
    }

    public static synchronized void submitScore(String leaderboardId, long score) {
        submittedScores.computeIfAbsent(leaderboardId, k -> new ArrayList<>()).add(score);
    }

    /**
     * For tests: the ids of the achievements unlocked so far, in first-unlock order.
     */
    public static synchronized Set<String> getUnlockedAchievements() {
        return new LinkedHashSet<>(unlockedAchievements);
    }

    /**
     * For tests: every score submitted so far, by leaderboard id, in submission order.
     */
    public static synchronized Map<String, List<Long>> getSubmittedScores() {
        Map<String, List<Long>> copy = new LinkedHashMap<>();
        submittedScores.forEach((id, scores) -> copy.put(id, new ArrayList<>(scores)));
        return copy;
    }

    /**
     * For tests: forgets every unlock and score.
     */
    public static synchronized void clear() {
        unlockedAchievements.clear();
        submittedScores.clear();
    }

    public static Intent achievementsIntent() {
        return new Intent(ACTION_ACHIEVEMENTS);
    }

    public static Intent leaderboardsIntent() {
        return new Intent(ACTION_LEADERBOARDS);
    }
}
