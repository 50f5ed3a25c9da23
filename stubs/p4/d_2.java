/*
 * Stand-in for Play Games services' PlayGames/Games client factory (under its shrunk name
 * p4.d_2): a() achievements, b() leaderboards, c() players client for an activity and account.
 */
package p4;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class d_2 {

    private d_2() {
    }

    public static a_2 a(Activity activity, GoogleSignInAccount account) {
        return new a_2();
    }

    public static i_2 b(Activity activity, GoogleSignInAccount account) {
        return new i_2();
    }

    public static p_2 c(Activity activity, GoogleSignInAccount account) {
        return new p_2(account);
    }
}
