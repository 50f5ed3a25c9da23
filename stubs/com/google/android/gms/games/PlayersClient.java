/*
 * Stand-in for Play Games services' PlayersClient: the current player is named after the
 * signed-in account; the lookup fails when no account or name is known.
 */
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class PlayersClient {
    private final GoogleSignInAccount account;

    PlayersClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Player> getCurrentPlayer() {
        String name = account != null ? account.getDisplayName() : null;
        if (name == null) {
            return Tasks.forException(new IllegalStateException("No signed-in player name"));
        }
        Player player = () -> name;
        return Tasks.forResult(player);
    }
}
