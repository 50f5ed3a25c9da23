/*
 * Stand-in for Play Games services' Achievements API, used with a GoogleApiClient: unlocks are
 * kept in GamesRecord; the achievements intent has a made-up action that opens nothing.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesRecord;

public final class Achievements {

    public Achievements() {
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return GamesRecord.achievementsIntent();
    }

    public void unlock(GoogleApiClient client, String achievementId) {
        GamesRecord.unlock(achievementId);
    }
}
