/*
 * Holds static tables of resource IDs for the game's views and drawables, plus a check for network
 * connectivity. The tables are public mutable arrays indexed by position, so callers depend on
 * their order.
 */
package app.fenratec.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dralavia.fenratec.R;

public class GameAssets {
    /**
     * Fourteen view IDs: seven btn entries first, then seven empty entries in the same numbering.
     */
    public static int[] buttonIds = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.empty1, R.id.empty2, R.id.empty3, R.id.empty4, R.id.empty5, R.id.empty6, R.id.empty7};
    /**
     * Six entries, kept in the same order as plusDarkIcons so one index picks the matching pair.
     */
    public static int[] plusNewIcons = {R.drawable.plus2new, R.drawable.plus3new, R.drawable.plus4new, R.drawable.plus5new, R.drawable.plus6new, R.drawable.plus7new};
    public static int[] plusDarkIcons = {R.drawable.plus2dark, R.drawable.plus3dark, R.drawable.plus4dark, R.drawable.plus5dark, R.drawable.plus6dark, R.drawable.plus7dark};
    /**
     * Twenty-six entries named a to z in order, so a letter's alphabet position is its index.
     */
    public static int[] whiteLetterIcons = {R.drawable.a_w, R.drawable.b_w, R.drawable.c_w, R.drawable.d_w, R.drawable.e_w, R.drawable.f_w, R.drawable.g_w, R.drawable.h_w, R.drawable.i_w, R.drawable.j_w, R.drawable.k_w, R.drawable.l_w, R.drawable.m_w, R.drawable.n_w, R.drawable.o_w, R.drawable.p_w, R.drawable.q_w, R.drawable.r_w, R.drawable.s_w, R.drawable.t_w, R.drawable.u_w, R.drawable.v_w, R.drawable.w_w, R.drawable.x_w, R.drawable.y_w, R.drawable.z_w};
    public static int[] newLetterIcons = {R.drawable.new_a, R.drawable.new_b, R.drawable.new_c, R.drawable.new_d, R.drawable.new_e, R.drawable.new_f, R.drawable.new_g, R.drawable.new_h, R.drawable.new_i, R.drawable.new_j, R.drawable.new_k, R.drawable.new_l, R.drawable.new_m, R.drawable.new_n, R.drawable.new_o, R.drawable.new_p, R.drawable.new_q, R.drawable.new_r, R.drawable.new_s, R.drawable.new_t, R.drawable.new_u, R.drawable.new_v, R.drawable.new_w, R.drawable.new_x, R.drawable.new_y, R.drawable.new_z};

    /**
     * A network that is still connecting counts as online.
     */
    public static boolean isOnline(Context context) {
        // With no active network this is null.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
