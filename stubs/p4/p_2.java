/*
 * Stand-in for Play Games services' PlayersClient (under its shrunk name p4.p_2): c() gives the
 * current player, named after the signed-in account; it fails when no account or name is known.
 */
package p4;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class p_2 {
    private final GoogleSignInAccount account;

    p_2(GoogleSignInAccount account) {
        this.account = account;
    }

    /**
     * getCurrentPlayer
     */
    public Task<j_2> c() {
        String name = account != null ? account.getDisplayName() : null;
        if (name == null) {
            return Tasks.forException(new IllegalStateException("No signed-in player name"));
        }
        return Tasks.forResult(new j_2(name));
    }
}
