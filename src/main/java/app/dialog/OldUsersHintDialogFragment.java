/*
 * Shows a themed hint dialog with a scrolling message, a close cross, an OK button and a button
 * that opens the Market activity. onCreateDialog reads the SETTINGS preferences, binds and sizes
 * the views, wires the buttons, and only then applies the colour or wood theme, since applyTheme
 * styles the bound views. Every button dismisses the dialog, the market button after starting
 * Market.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.dralavia.fenratec.R;
import com.dralavia.fenratec.billing.Market;
import game.support.ScreenSize;

/**
 * Fields stay null until onCreateDialog binds them, so applyTheme cannot run before that.
 */
public class OldUsersHintDialogFragment extends DialogFragment {
    TextView titleText;
    ImageView decorView;
    ImageView closeButton;
    TextView messageText;
    TextView marketButton;
    ImageView backgroundView;
    TextView okButton;
    SharedPreferences prefs;
    private final int flags = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only the theme flag is read from these preferences, at the end of onCreateDialog.
        prefs = getActivity().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);

        View v = requireActivity().getLayoutInflater().inflate(R.layout.dialog_oldusers_hint, null, false);

        backgroundView = v.findViewById(R.id.dialog_bg);
        titleText = v.findViewById(R.id.settings_dialog_title);
        closeButton = v.findViewById(R.id.closeCross);
        messageText = v.findViewById(R.id.dialog_global_text);
        // Roles follow these assignments: decorView is the timerStandard view, marketButton the
        // exitDialogOkBtn view and okButton the btn_result_ok view.
        decorView = v.findViewById(R.id.timerStandard);
        marketButton = v.findViewById(R.id.exitDialogOkBtn);
        okButton = v.findViewById(R.id.btn_result_ok);

        WindowManager wm = (WindowManager) (getActivity().getSystemService(Context.WINDOW_SERVICE));

        // Base sizes of 25, 18 and 22 pass through ScreenSize.scaleForScreen and are applied in
        // dip.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(wm, 25));
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(wm, 18));
        marketButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(wm, 22));
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(wm, 22));

        // Lets a message taller than its view scroll inside it instead of being cut off.
        messageText.setMovementMethod(new ScrollingMovementMethod());


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        marketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent is built while the fragment is still attached, since getActivity is
                // read before dismiss.
                Intent intentMarket = new Intent(getActivity(), Market.class);
                OldUsersHintDialogFragment.this.startActivity(intentMarket);
                dismiss();
            }
        });


        builder.setView(v);


        Dialog d = builder.create();
        // A transparent window background leaves the layout's drawables as the visible frame.
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        //APPLY THEME
        if (prefs.getBoolean("com.dralavia.fenratec.newthemeselected", false)) {
            applyTheme(-2);
        } else {
            applyTheme(-1);
        }

        return d;
    }

    // -2 selects the colour theme, any other value the wood theme
    public void applyTheme(int theme) {
        // Unlike the games dialog's version, both branches here also restyle the close cross and
        // set the title text colour.
        if (theme == -2) {
            backgroundView.setBackgroundResource(R.drawable.dialogue_bg_bottom);
            titleText.setBackgroundResource(R.drawable.dialogue_top);
            messageText.setBackgroundResource(R.drawable.dialg_hole_color);
            marketButton.setBackgroundResource(R.drawable.new_blue_buttons_bg);
            okButton.setBackgroundResource(R.drawable.new_blue_buttons_bg);
            closeButton.setBackgroundResource(R.drawable.x_color);
            messageText.setTextColor(ContextCompat.getColor(getContext(), R.color.dialog_text_color_colortheme));
            titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.dialog_top_text_color_colortheme));

        } else {
            backgroundView.setBackgroundResource(R.drawable.dialogue_bg_wood);
            titleText.setBackgroundResource(R.drawable.dialogue_top_wood);
            messageText.setBackgroundResource(R.drawable.dialg_hole_wood);
            marketButton.setBackgroundResource(R.drawable.old_buttons_bg);
            okButton.setBackgroundResource(R.drawable.old_buttons_bg);
            closeButton.setBackgroundResource(R.drawable.close_wood);
            messageText.setTextColor(ContextCompat.getColor(getContext(), R.color.dialog_text_color_wood));
            titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.dialog_top_text_color_wood));
        }
    }
}
