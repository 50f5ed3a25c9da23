/*
 * Stand-in for Play Games services' AchievementsClient: unlocks are kept in GamesRecord; the
 * achievements intent has a made-up action that opens nothing.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class AchievementsClient {

    AchievementsClient() {
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(GamesRecord.achievementsIntent());
    }

    public void unlock(String achievementId) {
        GamesRecord.unlock(achievementId);
    }
}
