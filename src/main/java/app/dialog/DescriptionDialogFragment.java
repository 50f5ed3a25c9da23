/*
 * Builds a custom dialog that shows a text passed in the fragment arguments and lets the user
 * report a target word with a checkbox and an OK button. onCreateDialog reads the arguments, binds
 * the inflated views into fields, scales the font sizes and wires the close and OK listeners. It
 * then calls applyTheme with a skin chosen from a stored preference. applyTheme uses the bound
 * view fields, so it can only run after onCreateDialog has assigned them. The argument strings are
 * kept in fields because the OK listener reads them later.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralavia.fenratec.R;

import app.prilera.WordSubmitter;
import game.support.ScreenSize;

public class DescriptionDialogFragment extends androidx.fragment.app.DialogFragment {
    TextView messageView;
    TextView okButton;
    TextView titleView;
    ImageView closeButton;
    ImageView backgroundView;
    ImageView iconView;
    SharedPreferences prefs;

    private final int defaultValue = 0;
    /**
     * Filled from the arguments in onCreateDialog and left null when no arguments bundle was set;
     * only the OK listener reads targetWord and letters.
     */
    private String targetWord, dialogText, letters;
    private CheckBox reportCheckBox;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        prefs = getActivity().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setCancelable(false);

        // With a null parent, the layout root's own layout parameters are not applied; the view is
        // handed to the dialog through setView below.
        View v = requireActivity().getLayoutInflater().inflate(R.layout.dialog_description, null);

        if (getArguments() != null) {
            dialogText = getArguments().getString("dialogText");
            targetWord = getArguments().getString("targetWord");
            letters = getArguments().getString("letters");
        }

        backgroundView = v.findViewById(R.id.dialog_bg);
        titleView = v.findViewById(R.id.settings_dialog_title);
        closeButton = v.findViewById(R.id.closeCross);
        messageView = v.findViewById(R.id.dialog_global_text);
        iconView = v.findViewById(R.id.timerStandard);
        okButton = v.findViewById(R.id.btn_result_ok);
        reportCheckBox = v.findViewById(R.id.wood_button);

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // The base sizes 25 and 18 go through ScreenSize.scaleForScreen, and the results are
        // applied as dip values; the OK button reuses the title size.
        float titleFontSize = ScreenSize.scaleForScreen(wm, 25);
        float messageFontSize = ScreenSize.scaleForScreen(wm, 18);

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleFontSize);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, messageFontSize);
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleFontSize);

        // When no arguments were given, dialogText is null, and TextView shows that as empty text.
        messageView.setText(dialogText);
        // Lets the user scroll the message by touch when it is taller than the view.
        messageView.setMovementMethod(new ScrollingMovementMethod());

        closeButton.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               dismiss();
                                           }
                                       }
        );

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submission and dismissal happen only while the report checkbox is checked.
                if (reportCheckBox.isChecked()){
                    Context context = getActivity();
                    // If the fragment is no longer attached, getActivity returns null and the
                    // listener stops before submitting or dismissing.
                    if (context == null) {
                        return;
                    }
                    // Look up the app's version name
                    PackageInfo pInfo = null;
                    try {
                        pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // If the package lookup failed, no report is made, but the dialog is still
                    // dismissed below.
                    if (pInfo != null) {
                        String version = pInfo.versionName;
                        // The cast requires the host activity to be an AppCompatActivity; the
                        // fixed "REMOVE" and "RemInNew" strings are passed along with the word,
                        // the version and the letters.
                        new WordSubmitter((androidx.appcompat.app.AppCompatActivity) context, "REMOVE", targetWord, version, "RemInNew", letters);
                    }

                    dismiss();
                }
            }
        });

        builder.setView(v);
        Dialog dialog = builder.create();
        // A transparent window background leaves only the layout's own drawables visible as the
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A missing preference reads as false, so the wood skin (-1) is the default.
        boolean newThemeSelected = prefs.getBoolean("com.dralavia.fenratec.newthemeselected", false);
        if(newThemeSelected) {
            applyTheme(-2);
        } else {
            applyTheme(-1);
        }
        return dialog;
    }
    public void applyTheme(final int skin){
        // Only -2 selects the color skin; -1 and every other value fall through to the wood
        // resources.
        if (skin == -2){
            backgroundView.setBackgroundResource(R.drawable.dialogue_bg_bottom);
            titleView.setBackgroundResource(R.drawable.dialogue_top);
            messageView.setBackgroundResource(R.drawable.dialg_hole_color);
            okButton.setBackgroundResource(R.drawable.new_blue_buttons_bg);
            closeButton.setBackgroundResource(R.drawable.x_color);

            messageView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(),
                    R.color.dialog_text_color_colortheme));
            titleView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(),
                    R.color.dialog_top_text_color_colortheme));
        } else{
            backgroundView.setBackgroundResource(R.drawable.dialogue_bg_wood);
            titleView.setBackgroundResource(R.drawable.dialogue_top_wood);
            messageView.setBackgroundResource(R.drawable.dialg_hole_wood);
            okButton.setBackgroundResource(R.drawable.old_buttons_bg);
            closeButton.setBackgroundResource(R.drawable.close_wood);

            messageView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(),
                    R.color.dialog_text_color_wood));
            titleView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(),
                    R.color.dialog_top_text_color_wood));
        }
    }
}
