/*
 * Stand-in for Play Games services' Leaderboards API, used with a GoogleApiClient: scores are
 * kept in GamesRecord; the leaderboards intent has a made-up action that opens nothing.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesRecord;

public final class Leaderboards {

    public Leaderboards() {
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        return GamesRecord.leaderboardsIntent();
    }

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        GamesRecord.submitScore(leaderboardId, score);
    }
}
