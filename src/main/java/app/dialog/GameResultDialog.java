/*
 * Shows a non-cancelable dialog whose message is the "GameResult" string passed in the fragment
 * arguments, drawn in one of two looks. onCreateDialog reads the SETTINGS preferences, inflates
 * the layout and binds its views to the fields. It then scales text sizes, sets the message and
 * makes both the cross and OK dismiss the dialog. Last, it calls applyThemeBackground with the id
 * chosen from the stored boolean. applyThemeBackground restyles the bound fields, so it only works
 * after onCreateDialog has found the views.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.dralavia.fenratec.R;
import game.support.ScreenSize;

public class GameResultDialog extends DialogFragment {
    ImageView backgroundView;
    TextView titleView;
    ImageView closeButton;
    TextView messageView;
    TextView okButton;
    SharedPreferences prefs;
    /**
     * Stays null when the fragment has no arguments, and that null is then handed to the message
     * view's setText.
     */
    private String gameResult;


    private final int defaultValue = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        prefs = getActivity().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Back presses and outside taps do not close the dialog, so the cross and OK listeners
        // below, both calling dismiss(), are the only ways out.
        builder.setCancelable(false);

        // Get the layout inflater
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        // Inflated without a parent; builder.setView attaches it further down.
        View view = inflater.inflate(R.layout.dialog_game_result, null);

        if(getArguments() != null){
            gameResult = getArguments().getString("GameResult");
        }

        backgroundView    = (ImageView)view.findViewById(R.id.dialog_bg);
        titleView         = (TextView)view.findViewById(R.id.settings_dialog_title);
        closeButton       = (ImageView)view.findViewById(R.id.closeCross);
        messageView       = (TextView)view.findViewById(R.id.dialog_global_text);
        okButton          = (TextView)view.findViewById(R.id.btn_result_ok);

        WindowManager wm =(WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

        // Base sizes are 25 for the title and OK and 18 for the message, each passed through
        // ScreenSize.scaleForScreen with the window manager and applied as dip.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(wm, 25));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(wm, 18));
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(wm, 25));



        messageView.setText(gameResult);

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

        // Set the layout for the dialog
        builder.setView(view);
        final Dialog dialog =  builder.create();
        // A transparent window background lets the drawables set in applyThemeBackground act as
        // the visible frame instead of the default dialog box.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        // Theme ids: -2 is the color theme, -1 the wood theme
        if(prefs.getBoolean("com.dralavia.fenratec.newthemeselected", false)){
            applyThemeBackground(-2);
        }else{
            applyThemeBackground(-1);
        }

        return dialog;
    }

    /**
     * Only -2 picks the color look; -1 and any other value fall to the wood branch. The fields
     * must already be bound, and getContext() must be non-null for ContextCompat.getColor.
     */
    public void applyThemeBackground(int themeId){
        if(themeId == -2){
            backgroundView.setBackgroundResource(R.drawable.dialogue_bg_bottom);
            titleView.setBackgroundResource(R.drawable.dialogue_top);
            messageView.setBackgroundResource(R.drawable.dialg_hole_color);
            okButton.setBackgroundResource(R.drawable.button_color);
            closeButton.setBackgroundResource(R.drawable.x_color);
            messageView.setTextColor(ContextCompat.getColor(getContext(), R.color.dialog_text_color_colortheme));
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.dialog_top_text_color_colortheme));

        }else{
            backgroundView.setBackgroundResource(R.drawable.dialogue_bg_wood);
            titleView.setBackgroundResource(R.drawable.dialogue_top_wood);
            messageView.setBackgroundResource(R.drawable.dialg_hole_wood);
            okButton.setBackgroundResource(R.drawable.button_wood);
            closeButton.setBackgroundResource(R.drawable.close_wood);
            messageView.setTextColor(ContextCompat.getColor(getContext(), R.color.dialog_text_color_wood));
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.dialog_top_text_color_wood));
        }
    }


}
