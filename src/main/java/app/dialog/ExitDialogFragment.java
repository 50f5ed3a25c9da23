/*
 * Builds a custom confirmation dialog with an exit button, a second button and a close cross,
 * styled in one of two skins. onCreateDialog binds the inflated views into fields, scales the font
 * sizes, wires the listeners and then applies the skin chosen from a stored preference. The exit
 * button notifies the hosting context through its Callback before dismissing, while the other two
 * controls only dismiss. applyTheme reads the bound view fields, so it must run after
 * onCreateDialog has assigned them.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavia.fenratec.R;

import game.support.ScreenSize;

/**
 * The view fields are package-private and are null until onCreateDialog assigns them.
 */
public class ExitDialogFragment extends androidx.fragment.app.DialogFragment {
    TextView messageView;
    TextView exitButton;
    TextView secondaryButton;
    TextView titleView;
    ImageView closeButton;
    ImageView backgroundView;
    ImageView iconView;
    SharedPreferences prefs;

    private final int defaultValue = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Opened here so the theme flag can be read after the dialog is built.
        prefs = getActivity().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setCancelable(false);

        // With a null parent, the layout root's own layout parameters are ignored.
        View v = requireActivity().getLayoutInflater().inflate(R.layout.dialog_exit, null);

        backgroundView = v.findViewById(R.id.dialog_bg);
        titleView = v.findViewById(R.id.settings_dialog_title);
        closeButton = v.findViewById(R.id.closeCross);
        messageView = v.findViewById(R.id.dialog_global_text);
        iconView = v.findViewById(R.id.timerStandard);
        exitButton = v.findViewById(R.id.exitDialogOkBtn);
        // The view with this id is the second button, and its listener below only dismisses.
        secondaryButton = v.findViewById(R.id.btn_result_ok);

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        float titleFontSize = ScreenSize.scaleForScreen(wm, 25);
        float messageFontSize = ScreenSize.scaleForScreen(wm, 18);
        // Three base sizes, 25 for the title, 18 for the message and 22 for both buttons, are
        // scaled through ScreenSize and applied as dip.
        float buttonFontSize = ScreenSize.scaleForScreen(wm, 22);

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleFontSize);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, messageFontSize);
        exitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonFontSize);
        secondaryButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonFontSize);

        // This class sets no message text; this call only enables touch scrolling when the text
        // overflows.
        messageView.setMovementMethod(new ScrollingMovementMethod());
        closeButton.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               dismiss();
                                           }
                                       }
        );

        // A second way out besides the close cross; neither of them calls the Callback.
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Callback) getContext()).onExitConfirmed();
                // The host from getContext() must implement Callback or the cast throws;
                // onExitConfirmed runs before the dismiss.
                dismiss();
            }
        });

        builder.setView(v);
        Dialog dialog = builder.create();
        // A transparent window background lets only the layout's drawables frame the dialog.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // An absent preference reads as false, which selects the wood skin (-1).
        boolean newThemeSelected = prefs.getBoolean("com.dralavia.fenratec.newthemeselected", false);
        if(newThemeSelected) {
            applyTheme(-2);
        } else {
            applyTheme(-1);
        }
        return dialog;
    }
    public void applyTheme(final int skin){
                // Only -2 picks the color skin, and any other value, including -1, uses wood; both
                // buttons always get the same background.
                if (skin == -2){
                    backgroundView.setBackgroundResource(R.drawable.dialogue_bg_bottom);
                    titleView.setBackgroundResource(R.drawable.dialogue_top);
                    messageView.setBackgroundResource(R.drawable.dialg_hole_color);
                    exitButton.setBackgroundResource(R.drawable.new_blue_buttons_bg);
                    secondaryButton.setBackgroundResource(R.drawable.new_blue_buttons_bg);
                    closeButton.setBackgroundResource(R.drawable.x_color);

                    messageView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(),
                            R.color.dialog_text_color_colortheme));
                    titleView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(),
                            R.color.dialog_top_text_color_colortheme));
                } else{
                    backgroundView.setBackgroundResource(R.drawable.dialogue_bg_wood);
                    titleView.setBackgroundResource(R.drawable.dialogue_top_wood);
                    messageView.setBackgroundResource(R.drawable.dialg_hole_wood);
                    exitButton.setBackgroundResource(R.drawable.old_buttons_bg);
                    secondaryButton.setBackgroundResource(R.drawable.old_buttons_bg);
                    closeButton.setBackgroundResource(R.drawable.close_wood);

                    messageView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(),
                            R.color.dialog_text_color_wood));
                    titleView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(),
                            R.color.dialog_top_text_color_wood));
                }
            }
}
