/*
 * Lets the user preview and save one of two themes for a MenuActivity host. On open,
 * onCreateDialog reads the stored flag, styles the dialog, marks the matching button image and
 * tells the host to apply the same theme id. The wood and color buttons change the
 * colorThemeSelected field, the host theme and the dialog look at once, without storing anything.
 * OK writes colorThemeSelected to SETTINGS, while the cross puts the host back on the stored
 * theme. colorThemeSelected is the state shared between the preview buttons and OK.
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.dralavia.fenratec.MenuActivity;
import com.dralavia.fenratec.R;
import game.support.ScreenSize;

public class ThemeSelectionDialog extends DialogFragment {
    ImageView backgroundView;
    TextView titleView;
    ImageView closeButton;
    TextView messageView;
    ImageView colorButton;
    ImageView woodButton;
    TextView okButton;
    SharedPreferences prefs;
    /**
     * The initial true is overwritten in onCreateDialog from the stored flag before any click
     * listener can read it.
     */
    Boolean colorThemeSelected = true;


    private final int defaultValue = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        prefs = getActivity().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Non-cancelable, so the dialog closes only through the cross or OK, and each of them
        // decides whether the preview is kept.
        builder.setCancelable(false);

        // Get the layout inflater
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_themeselection, null);
        backgroundView    = (ImageView)view.findViewById(R.id.dialog_bg);
        titleView         = (TextView)view.findViewById(R.id.settings_dialog_title);
        closeButton       = (ImageView)view.findViewById(R.id.closeCross);
        messageView       = (TextView)view.findViewById(R.id.dialog_global_text);
        colorButton       = (ImageView)view.findViewById(R.id.color_button);
        woodButton        = (ImageView)view.findViewById(R.id.wood_button);
        okButton          = (TextView)view.findViewById(R.id.btn_result_ok);

        WindowManager wm =(WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(wm, 25));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(wm, 18));
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(wm, 25));



        // Lets text longer than the message view scroll inside it.
        messageView.setMovementMethod(new ScrollingMovementMethod());

        // Theme ids: -2 is the color theme, -1 the wood theme
        if(prefs.getBoolean("com.dralavia.fenratec.newthemeselected", false)){
            applyThemeBackground(-2);
            colorThemeSelected = true;
            updateButtonImages(colorThemeSelected);
            // The cast assumes that a non-null getContext() is a MenuActivity. Any other type throws
            // ClassCastException.
            if(getContext() != null){
                ((MenuActivity)getContext()).applyTheme(-2);
            }
        }else{
            // A missing flag reads as false, so a first opening previews wood and tells the host
            // to use -1.
            colorThemeSelected = false;
            applyThemeBackground(-1);
            updateButtonImages(colorThemeSelected);
            if(getContext() != null){
                ((MenuActivity)getContext()).applyTheme(-1);
            }
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing drops the preview: the host goes back to the stored theme.
                if(getContext() != null){
                    ((MenuActivity)getContext()).applyTheme(prefs.getBoolean("com.dralavia.fenratec.newthemeselected", false) ? -2 : -1);
                }
                // Dismisses even when getContext() returned null and the host could not be
                // restored.
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Store the last theme selected
                SharedPreferences.Editor editor  =  prefs.edit();
                // True stands for color (-2) and false for wood (-1), matching how the flag is
                // read when the dialog opens and when the cross is pressed.
                editor.putBoolean("com.dralavia.fenratec.newthemeselected", colorThemeSelected);
                // A second flag recording that a choice has been saved at least once; nothing in
                // this dialog reads it.
                editor.putBoolean("com.dralavia.fenratec.themeselected", true);
                // commit() writes synchronously and returns a success flag; the dialog dismisses
                // whatever it returns.
                editor.commit();
                dismiss();
            }
        });

        woodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preview only: the field, the host and the dialog look change, but nothing is
                // stored until OK.
                colorThemeSelected = false;
                if(getContext() != null){
                    ((MenuActivity)getContext()).applyTheme(-1);
                }
                updateButtonImages(colorThemeSelected);
                applyThemeBackground(-1);
            }
        });

        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the wood button with id -2; pressing color then wood and then the
                // cross still restores the stored theme.
                colorThemeSelected = true;
                if(getContext() != null){
                    ((MenuActivity)getContext()).applyTheme(-2);
                }
                updateButtonImages(colorThemeSelected);
                applyThemeBackground(-2);
            }
        });

        // Set the layout for the dialog
        builder.setView(view);
        final Dialog dialog =  builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        // Gives the same look as the call made before the listeners were set, since the flag
        // cannot change in between.
        if(prefs.getBoolean("com.dralavia.fenratec.newthemeselected", false)){
            applyThemeBackground(-2);
        }else{
            applyThemeBackground(-1);
        }

        return dialog;
    }

    /**
     * Exactly one button shows its selected image: true marks color and false marks wood.
     */
    public void updateButtonImages(boolean colorSelected){
        if(colorSelected){
            colorButton.setImageResource(R.drawable.color_theme_selected);
            woodButton.setImageResource(R.drawable.wood_theme_diselected);
        }else{
            colorButton.setImageResource(R.drawable.color_theme_diselected);
            woodButton.setImageResource(R.drawable.wood_theme_selected);
        }
    }

    /**
     * Same mapping as in GameResultDialog except for the OK button drawables: only -2 gives the
     * color look, and any other id gives wood. It needs getContext() non-null for the text colors.
     */
    public void applyThemeBackground(int themeId){
        if(themeId == -2){
            backgroundView.setBackgroundResource(R.drawable.dialogue_bg_bottom);
            titleView.setBackgroundResource(R.drawable.dialogue_top);
            messageView.setBackgroundResource(R.drawable.dialg_hole_color);
            okButton.setBackgroundResource(R.drawable.new_blue_buttons_bg);
            closeButton.setBackgroundResource(R.drawable.x_color);
            messageView.setTextColor(ContextCompat.getColor(getContext(), R.color.dialog_text_color_colortheme));
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.dialog_top_text_color_colortheme));

        }else{
            backgroundView.setBackgroundResource(R.drawable.dialogue_bg_wood);
            titleView.setBackgroundResource(R.drawable.dialogue_top_wood);
            messageView.setBackgroundResource(R.drawable.dialg_hole_wood);
            okButton.setBackgroundResource(R.drawable.old_buttons_bg);
            closeButton.setBackgroundResource(R.drawable.close_wood);
            messageView.setTextColor(ContextCompat.getColor(getContext(), R.color.dialog_text_color_wood));
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.dialog_top_text_color_wood));

        }
    }


}
