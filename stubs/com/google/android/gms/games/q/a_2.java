/*
 * Stand-in for Play Games services' Leaderboards API (under its shrunk name q.a_2), used with a
 * GoogleApiClient: b() submits a score, kept in GamesRecord; a() gives an intent with a made-up
 * action that opens nothing.
 */
package com.google.android.gms.games.q;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesRecord;

public final class a_2 {

    public a_2() {
    }

    /**
     * getAllLeaderboardsIntent
     */
    public Intent a(GoogleApiClient client) {
        return GamesRecord.leaderboardsIntent();
    }

    /**
     * submitScore
     */
    public void b(GoogleApiClient client, String leaderboardId, long score) {
        GamesRecord.submitScore(leaderboardId, score);
    }
}
