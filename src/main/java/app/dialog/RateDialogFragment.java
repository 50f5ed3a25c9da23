/*
 * Builds a themed rate-the-app prompt from the dialog_rate layout. onCreateDialog inflates it,
 * stores its views in fields, scales three text sizes to the screen, wires the close, OK and stars
 * taps, and picks a theme from the SETTINGS preferences. rateApp marks alreadyRated in those
 * preferences, opens the store page by its market URI with the web store page as fallback, then
 * dismisses. Both rateApp and applyTheme use fields set in onCreateDialog, so they must run after
 * it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.fenratec.R;

import game.support.ScreenSize;

public class RateDialogFragment extends androidx.fragment.app.DialogFragment {
    SharedPreferences prefs;
    TextView titleView;
    ImageView backgroundView;
    TextView messageView;
    ImageView starsView;
    TextView okButton;
    ImageView closeButton;
    private final int dialogStyle = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Held in a field because rateApp writes through it later.
        prefs = this.getActivity().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setCancelable(false);

        LayoutInflater layoutInflater = this.requireActivity().getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.dialog_rate, null);

        backgroundView = view.findViewById(R.id.dialog_bg);
        titleView = view.findViewById(R.id.settings_dialog_title);
        closeButton = view.findViewById(R.id.closeCross);
        messageView = view.findViewById(R.id.dialog_global_text);
        starsView = view.findViewById(R.id.timerStandard);
        okButton = view.findViewById(R.id.btn_result_ok);

        WindowManager windowManager = (WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE);

        // The base sizes 25, 18 and 25 go through ScreenSize.scaleForScreen, and the result is
        // applied in dip units.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(windowManager,25));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(windowManager,18));
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(windowManager,25));


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp();
                dismiss();
            }
        });
        // The stars image shares the timerStandard id. Tapping it opens the store too, and rateApp
        // already ends with dismiss().
        view.findViewById(R.id.timerStandard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp();
            }
        });

        builder.setView(view);
        Dialog dialog = builder.create();
        // A transparent window background lets the layout's own drawables show without the default
        // dialog frame behind them.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable ( Color.TRANSPARENT ));


        // A true theme flag selects the colour look via -2; a missing key reads as false and gives
        // the wooden look via -1.
        if (prefs.getBoolean("com.dralavia.fenratec.newthemeselected", false)) {
            applyTheme(-2);
        } else {
            applyTheme(-1);
        }

        return dialog;

    }

    public void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + this.getActivity().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // commit writes synchronously, so the flag is saved before the store opens, and it is set
        // even if neither store page can be opened.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("alreadyRated", true);
        editor.commit();
        // NO_HISTORY keeps the store screen out of the back stack once it is left, and
        // NEW_DOCUMENT with MULTIPLE_TASK opens it in a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // Runs only when no app handles the market scheme; if this second launch also finds no
            // handler, the exception propagates and dismiss below is not reached.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + this.getActivity().getPackageName())));
        }
        dismiss();
    }

    // -2 selects the colour theme, any other value the wooden one
    public void applyTheme(int style) {
        // Every view field is dereferenced, so calling this before onCreateDialog has found the
        // views throws NullPointerException.
        if(style == -2) {
            backgroundView.setBackgroundResource(R.drawable.dialogue_bg_bottom);
            titleView.setBackgroundResource(R.drawable.dialogue_top);
            messageView.setBackgroundResource(R.drawable.dialg_hole_color);
            starsView.setBackgroundResource(R.drawable.stars_color);
            okButton.setBackgroundResource(R.drawable.button_color);
            closeButton.setBackgroundResource(R.drawable.x_color);
            // Colours are resolved through getContext(), so the fragment has to be attached when
            // this runs.
            messageView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.dialog_text_color_colortheme));
            titleView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.dialog_top_text_color_colortheme));
        }
        else {

            backgroundView.setBackgroundResource(R.drawable.dialogue_bg_wood);
            titleView.setBackgroundResource(R.drawable.dialogue_top_wood);
            messageView.setBackgroundResource(R.drawable.dialg_hole_wood);
            starsView.setBackgroundResource(R.drawable.stars_wood);
            okButton.setBackgroundResource(R.drawable.button_wood);
            closeButton.setBackgroundResource(R.drawable.close_wood);
            messageView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.dialog_text_color_wood));
            titleView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.dialog_top_text_color_wood));
        }
    }
}
