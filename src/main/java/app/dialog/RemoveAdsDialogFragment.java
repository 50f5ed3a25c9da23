/*
 * Builds a themed remove-ads prompt from the dialog_remove_ads layout. onCreateDialog inflates it,
 * keeps its views in fields, scales the title, message and both button texts to the screen, makes
 * the message scroll, wires three click handlers and chooses a theme from the SETTINGS
 * preferences. applyTheme swaps drawables, the ad image and text colours between a colour look and
 * a wooden look. Because applyTheme dereferences the view fields, it works only after
 * onCreateDialog has filled them.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dralavia.fenratec.R;

import game.support.ScreenSize;

/**
 * Remove-ads prompt. The exit button reports to the host, while OK and the close cross only call
 * dismiss().
 */
public class RemoveAdsDialogFragment extends androidx.fragment.app.DialogFragment {
    SharedPreferences prefs;
    TextView titleView;
    ImageView backgroundView;
    TextView messageView;
    TextView exitButton;
    ImageView closeButton;
    TextView okButton;
    private ImageView adImage;
    private final int dialogStyle = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read only once here, to pick the theme.
        prefs = this.getActivity().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setCancelable(false);

        LayoutInflater layoutInflater = this.requireActivity().getLayoutInflater();
        // With a null root, the root element's layout_ attributes have no parent to apply to; the
        // dialog receives the view through setView below.
        View view = layoutInflater.inflate(R.layout.dialog_remove_ads, null);

        backgroundView = view.findViewById(R.id.dialog_bg);
        titleView = view.findViewById(R.id.settings_dialog_title);
        closeButton = view.findViewById(R.id.closeCross);
        messageView = view.findViewById(R.id.dialog_global_text);
        exitButton = view.findViewById(R.id.exitDialogOkBtn);
        adImage = view.findViewById(R.id.remove_ads_img);
        okButton = view.findViewById(R.id.btn_result_ok);

        WindowManager windowManager = (WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE);

        // Base sizes are 25 for the title, 18 for the message and 22 for each button, passed
        // through ScreenSize.scaleForScreen and applied in dip.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(windowManager,25));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(windowManager,18));
        exitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(windowManager,22));
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(windowManager,22));
        // Lets the message text scroll inside its view when it is longer than the space the layout
        // gives it.
        messageView.setMovementMethod(new ScrollingMovementMethod());


        // Close dismisses without touching preferences or the host.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // onRemoveAdsConfirmed runs before dismiss(). Whatever getActivity() returns must implement
        // Callback, or this click throws ClassCastException.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Callback) getActivity()).onRemoveAdsConfirmed();
                dismiss();
            }
        });

        builder.setView(view);
        Dialog dialog = builder.create();
        // The transparent window background leaves only the layout's drawables visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable ( Color.TRANSPARENT ));


        // A missing theme key reads as false, giving the wooden look through -1.
        if (prefs.getBoolean("com.dralavia.fenratec.newthemeselected", false)) {
            applyTheme(-2);
        } else {
            applyTheme(-1);
        }

        return dialog;

    }

    // -2 selects the colour theme, any other value the wooden one
    public void applyTheme(int style) {
        // -2 is the only value that yields the colour look; for example, applyTheme(0) also gives
        // wood.
        if(style == -2) {
            backgroundView.setBackgroundResource(R.drawable.dialogue_bg_bottom);
            titleView.setBackgroundResource(R.drawable.dialogue_top);
            messageView.setBackgroundResource(R.drawable.dialg_hole_color);
            // The exit and OK buttons share one background drawable in each theme.
            exitButton.setBackgroundResource(R.drawable.new_blue_buttons_bg);
            okButton.setBackgroundResource(R.drawable.new_blue_buttons_bg);
            closeButton.setBackgroundResource(R.drawable.x_color);
            // The ad picture changes through setImageResource, which sets its content rather than
            // its background as with the other views.
            adImage.setImageResource(R.drawable.no_ads_color_dialog);
            // getContext() must be non-null here, so the fragment has to be attached when this
            // runs.
            messageView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.dialog_text_color_colortheme));
            titleView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.dialog_top_text_color_colortheme));
        }
        else {

            backgroundView.setBackgroundResource(R.drawable.dialogue_bg_wood);
            titleView.setBackgroundResource(R.drawable.dialogue_top_wood);
            messageView.setBackgroundResource(R.drawable.dialg_hole_wood);
            exitButton.setBackgroundResource(R.drawable.old_buttons_bg);
            okButton.setBackgroundResource(R.drawable.old_buttons_bg);
            closeButton.setBackgroundResource(R.drawable.close_wood);
            adImage.setImageResource(R.drawable.no_ads_wood_dialog);
            messageView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.dialog_text_color_wood));
            titleView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.dialog_top_text_color_wood));
        }
    }
}
