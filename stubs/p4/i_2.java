/*
 * Stand-in for Play Games services' LeaderboardsClient (under its shrunk name p4.i_2): a()
 * submits a score, kept in GamesRecord; d() gives an intent with a made-up action that opens
 * nothing.
 */
package p4;

import android.content.Intent;

import com.google.android.gms.games.GamesRecord;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class i_2 {

    i_2() {
    }

    /**
     * submitScore
     */
    public void a(String leaderboardId, long score) {
        GamesRecord.submitScore(leaderboardId, score);
    }

    /**
     * getAllLeaderboardsIntent
     */
    public Task<Intent> d() {
        return Tasks.forResult(GamesRecord.leaderboardsIntent());
    }
}
