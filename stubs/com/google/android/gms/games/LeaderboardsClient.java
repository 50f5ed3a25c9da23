/*
 * Stand-in for Play Games services' LeaderboardsClient: scores are kept in GamesRecord; the
 * leaderboards intent has a made-up action that opens nothing.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class LeaderboardsClient {

    LeaderboardsClient() {
    }

    public void submitScore(String leaderboardId, long score) {
        GamesRecord.submitScore(leaderboardId, score);
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(GamesRecord.leaderboardsIntent());
    }
}
