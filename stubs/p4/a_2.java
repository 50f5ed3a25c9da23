/*
 * Stand-in for Play Games services' AchievementsClient (under its shrunk name p4.a_2): e()
 * unlocks, kept in GamesRecord; b() gives an intent with a made-up action that opens nothing.
 */
package p4;

import android.content.Intent;

import com.google.android.gms.games.GamesRecord;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class a_2 {

    a_2() {
    }

    /**
     * getAchievementsIntent
     */
    public Task<Intent> b() {
        return Tasks.forResult(GamesRecord.achievementsIntent());
    }

    /**
     * unlock
     */
    public void e(String achievementId) {
        GamesRecord.unlock(achievementId);
    }
}
