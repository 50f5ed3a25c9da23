/*
 * Shows a settings dialog over a game or menu activity where the player picks a word dictionary, a
 * game timer length and a visual theme, then saves those choices to shared preferences. onCreate
 * looks up the views, applies the stored theme, reads the stored dictionary and timer strings and
 * renders them through refreshSelection, then sizes text and layouts from the screen. Dictionary
 * and timer taps only change views and the two selection strings, while theme taps restyle both
 * the dialog and the host activity at once. OK writes everything to two preference files and
 * notifies a GamePlay host; Cancel puts the stored theme back and closes.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dralavia.fenratec.GameConstants;
import com.dralavia.fenratec.GamePlay;
import com.dralavia.fenratec.MenuActivity;
import com.dralavia.fenratec.R;
import game.support.ScreenSize;

/**
 * Selection state lives both in the views' selected flags and in the two selection strings, and
 * the drawable-id fields hold whichever theme applyTheme last chose, so they must be filled before
 * any selection is rendered.
 */
public class OptionsDialog extends Dialog {


    /**
     * Host that supplies preferences, strings and colors; theme taps cast any host that is not a
     * GamePlay to MenuActivity, so the host should be one of those two.
     */
    public Activity activity;
    // widget image
    private ImageView woodCircle;
    private ImageView colorCircle;
    // widget select
    private ImageView childDictionaryIcon;
    private ImageView mainDictionaryIcon;
    private ImageView extendedDictionaryIcon;
    // widget button
    private Button standardTimerButton;
    private Button extendedTimerButton;
    private Button offTimerButton;
    private Button cancelButton;
    private Button okButton;
    private TextView dialogTitle;
    private TextView categoryDescription;
    private TextView gameTimerText;
    private TextView themesText;
    private TextView woodThemeText;
    private TextView colorThemeText;
    private TextView titleText;
    private SharedPreferences settingsPrefs;
    SharedPreferences scoresPrefs;
    private LinearLayout dialogLayout;
    private LinearLayout dialogBg;
    private LinearLayout timerButtonsLayout;
    private LinearLayout dictionaryLayout;
    private LinearLayout dictionaryContainer;
    /**
     * Editor on the prefsName file, created once in onCreate and committed by the OK handler.
     */
    private SharedPreferences.Editor scoresEditor;

    /**
     * Text color for unselected timer buttons; applyTheme sets it per theme, so it holds no theme
     * color until applyTheme has run.
     */
    private int disabledTextColor;
    // resource
    private int basicDictOffRes;
    /**
     * Drawable ids used to render the dictionary icons and timer buttons; applyTheme fills them
     * for the current theme and the update methods only read them, so any rendering must come
     * after applyTheme.
     */
    private int standardDictOffRes;
    private int extendedDictOffRes;

    private int basicDictOnRes;
    private int standardDictOnRes;
    private int extendedDictOnRes;

    private int standardTimerOffRes;
    private int extendedTimerOffRes;
    private int offTimerOffRes;

    private int standardTimerOnRes;
    private int extendedTimerOnRes;
    private int offTimerOnRes;

    /**
     * Theme circle backgrounds: themeOnRes marks the active theme's circle, themeHoleRes the other
     * one.
     */
    private int themeOnRes;
    private int themeHoleRes;

    /**
     * Name of the preference file that holds the dictionary and timer choices; it is only read in
     * onCreate, so a change after the dialog is created does not affect this dialog.
     */
    public String prefsName = "Scores";

    // setting
    private boolean isWoodTheme;
    /**
     * Preference string for the chosen timer, one of the three time keys that refreshSelection
     * matches; updateTimerSelection keeps it in step with the timer buttons.
     */
    private String timerCategory;
    /**
     * Preference string for the chosen dictionary, one of the three dictionary keys that
     * refreshSelection matches; updateDictionarySelection keeps it in step with the icons.
     */
    private String dictionaryType;
	private final boolean hasChanges;
	private final int initialState;
	private final boolean isDirty;

    /**
     * Only stores the host; the view fields stay null until onCreate runs, so no other method may
     * be called before the dialog has been created.
     */
    public OptionsDialog(Activity activity) {
        super(activity);
        this.hasChanges = false;
        this.initialState = 0;
        this.isDirty = false;
        this.activity = activity;
    }


    /**
     * Marks one timer button selected and the other two unselected, swaps their backgrounds
     * between the theme's on and off drawables, and records the matching key in timerCategory.
     * Only the chosen button gets the active text color and a fresh label from resources; the
     * other two get disabledTextColor and keep their current text. The OK handler later reads
     * these selected flags, so this method decides what gets saved.
     */
    private void updateTimerSelection(GameConstants.TimeLimit time){

        switch (time){

            case THREE_MINUTES:

                standardTimerButton.setSelected(true);
                // Example: tapping the first timer button stores the three-minute key, which OK
                // writes to preferences and refreshSelection later maps back to THREE_MINUTES.
                timerCategory = "com.dralavia.fenratec.time.three";

                extendedTimerButton.setSelected(false);

                offTimerButton.setSelected(false);

                standardTimerButton.setTextColor(ContextCompat.getColor(activity,R.color.colore_white));

                standardTimerButton.setBackgroundResource(standardTimerOnRes);

                extendedTimerButton.setBackgroundResource(extendedTimerOffRes);

                offTimerButton.setBackgroundResource(offTimerOffRes);

                offTimerButton.setTextColor(disabledTextColor);

                extendedTimerButton.setTextColor(disabledTextColor);

                standardTimerButton.setText(activity.getString(R.string.timer_3_min));

                break;



            case FIVE_MINUTES:

                standardTimerButton.setSelected(false);

                extendedTimerButton.setSelected(true);
                timerCategory = "com.dralavia.fenratec.time.five";

                offTimerButton.setSelected(false);

                extendedTimerButton.setTextColor(ContextCompat.getColor(activity,R.color.colore_white));

                standardTimerButton.setBackgroundResource(standardTimerOffRes);

                extendedTimerButton.setBackgroundResource(extendedTimerOnRes);

                offTimerButton.setBackgroundResource(offTimerOffRes);

                extendedTimerButton.setText(activity.getString(R.string.timer_5_min));

                offTimerButton.setTextColor(disabledTextColor);

                standardTimerButton.setTextColor(disabledTextColor);

                break;



            case UNLIMITED_TIME:

                standardTimerButton.setSelected(false);

                extendedTimerButton.setSelected(false);

                offTimerButton.setSelected(true);
                timerCategory = "com.dralavia.fenratec.time.unlimited";

                offTimerButton.setTextColor(ContextCompat.getColor(activity,R.color.colore_white));

                standardTimerButton.setBackgroundResource(standardTimerOffRes);

                extendedTimerButton.setBackgroundResource(extendedTimerOffRes);

                offTimerButton.setBackgroundResource(offTimerOnRes);

                offTimerButton.setText(activity.getString(R.string.timer_off_txt));

                extendedTimerButton.setTextColor(disabledTextColor);

                standardTimerButton.setTextColor(disabledTextColor);

                break;
        }
    }


    /**
     * Same pattern as the timer buttons, applied to the three dictionary icons: one selected flag,
     * the on image for the chosen icon and off images for the others, the matching description
     * text, and the key stored in dictionaryType. The icons change their image source, while the
     * timer buttons change their background.
     */
    public void updateDictionarySelection(GameConstants.DictionaryType dictionary){

        switch(dictionary){

            case CHILD_DICTIONARY:


                childDictionaryIcon.setSelected(true);
                dictionaryType = "com.dralavia.fenratec.dictionary.child";

                mainDictionaryIcon.setSelected(false);

                extendedDictionaryIcon.setSelected(false);

                categoryDescription.setText(activity.getString(R.string.first_category));



                childDictionaryIcon.setImageResource(basicDictOnRes);

                mainDictionaryIcon.setImageResource(standardDictOffRes);

                extendedDictionaryIcon.setImageResource(extendedDictOffRes);

                categoryDescription.setText(activity.getString(R.string.first_category));

                break;



            case MAIN_DICTIONARY:


                childDictionaryIcon.setSelected(false);

                mainDictionaryIcon.setSelected(true);
                dictionaryType = "com.dralavia.fenratec.dictionary.main";

                extendedDictionaryIcon.setSelected(false);

                categoryDescription.setText(activity.getString(R.string.second_category));

                childDictionaryIcon.setImageResource(basicDictOffRes);

                mainDictionaryIcon.setImageResource(standardDictOnRes);

                extendedDictionaryIcon.setImageResource(extendedDictOffRes);

                categoryDescription.setText(activity.getString(R.string.second_category));


                break;



            case EXTENDED_DICTIONARY:


                childDictionaryIcon.setSelected(false);

                mainDictionaryIcon.setSelected(false);

                extendedDictionaryIcon.setSelected(true);
                // The extended icon maps to the key ending in rare, the same string that
                // refreshSelection matches and the OK handler stores.
                dictionaryType = "com.dralavia.fenratec.dictionary.rare";

                categoryDescription.setText(activity.getString(R.string.third_category));

                childDictionaryIcon.setImageResource(basicDictOffRes);

                mainDictionaryIcon.setImageResource(standardDictOffRes);

                categoryDescription.setText(activity.getString(R.string.third_category));

                extendedDictionaryIcon.setImageResource(extendedDictOnRes);

                break;

        }
    }


    /**
     * Re-renders both groups from the selection strings; it runs at startup and after every theme
     * change, so the icons and buttons pick up the new theme's drawables. A string that matches no
     * case leaves its group untouched: since onCreate clears every selected flag, nothing in that
     * group is selected, and OK then saves the string unchanged. Both strings must be non-null,
     * because a Java switch on a null String throws.
     */
    public void refreshSelection() {


        switch (dictionaryType) {

            case "com.dralavia.fenratec.dictionary.child":


                updateDictionarySelection(GameConstants.DictionaryType.CHILD_DICTIONARY);
                break;

            case "com.dralavia.fenratec.dictionary.main":


                updateDictionarySelection(GameConstants.DictionaryType.MAIN_DICTIONARY);
                break;

            case "com.dralavia.fenratec.dictionary.rare":


                updateDictionarySelection(GameConstants.DictionaryType.EXTENDED_DICTIONARY);
                break;


        }

        switch (timerCategory){

            case "com.dralavia.fenratec.time.three":
                updateTimerSelection(GameConstants.TimeLimit.THREE_MINUTES);
                break;

            case "com.dralavia.fenratec.time.five":
                updateTimerSelection(GameConstants.TimeLimit.FIVE_MINUTES);
                break;

            case "com.dralavia.fenratec.time.unlimited":
                updateTimerSelection(GameConstants.TimeLimit.UNLIMITED_TIME);
                break;

        }

    }

    /**
     * Does nothing when the color theme is already active, so Cancel can call it without any check
     * and the host is not touched. Otherwise it restyles the dialog, passes the same -2 code to
     * the host so the screen behind changes at once, and re-renders the selections with the new
     * drawables. The choice reaches preferences only when OK is pressed.
     */
    private void switchToColorTheme(){

        if(isWoodTheme){

            colorCircle.setBackgroundResource(themeOnRes);
            woodCircle.setBackgroundResource(themeHoleRes);

            isWoodTheme = false;

            // applyTheme swaps the drawable-id fields, so the refreshSelection call below has to
            // follow it; otherwise the icons would keep the old theme's images.
            applyTheme(-2);

            if(activity != null) {

                // A GamePlay host also refreshes its theme views; any other host is cast to
                // MenuActivity.
                if (activity instanceof GamePlay) {
                    ((GamePlay) activity).applyTheme(-2);
                    ((GamePlay) activity).refreshThemeViews();
                } else {
                    ((MenuActivity) activity).applyTheme(-2);
                }
            }

            refreshSelection();
        }


    }

    /**
     * Mirror of switchToColorTheme using code -1, and likewise a no-op when wood is already
     * active.
     */
    private void switchToWoodTheme(){

        if(!isWoodTheme){

            isWoodTheme = true;

            applyTheme(-1);


            if(activity != null) {

                if (activity instanceof GamePlay) {
                    ((GamePlay) activity).applyTheme(-1);
                    ((GamePlay) activity).refreshThemeViews();
                } else {
                    ((MenuActivity) activity).applyTheme(-1);
                }
            }
            refreshSelection();

            woodCircle.setBackgroundResource(themeOnRes);
            colorCircle.setBackgroundResource(themeHoleRes);

        }

    }



    /**
     * Sizes the dialog from screen percentages, then derives every inner height and width as a
     * fraction of the dialog's own size, so the proportions stay the same on any screen. It
     * changes the layout params objects in place and runs at the end of onCreate, before the
     * dialog is first laid out. Each cast assumes the parent type used in the dialog layout: a
     * FrameLayout around the root and LinearLayouts everywhere else.
     */
    private void applyLayoutSizes(){

        LinearLayout timersLayout = (LinearLayout) findViewById(R.id.settings_timers_layout);

        ImageView colorCircleView = (ImageView) findViewById(R.id.color_circle);
        ImageView woodCircleView = (ImageView) findViewById(R.id.wood_circle);

        TextView color_theme_txtView = (TextView) findViewById(R.id.color_theme_txt);
        TextView wood_theme_txtView = (TextView) findViewById(R.id.woood_theme_txt);

        LinearLayout buttonsLayout = (LinearLayout) findViewById(R.id.settings_buttons_layout);

        // get layout params
        FrameLayout.LayoutParams dialog_layoutParames = (FrameLayout.LayoutParams) dialogLayout.getLayoutParams();
        LinearLayout.LayoutParams dialog_bgParames = (LinearLayout.LayoutParams) dialogBg.getLayoutParams();
        LinearLayout.LayoutParams dialog_title_layoutParames = (LinearLayout.LayoutParams) titleText.getLayoutParams();

        LinearLayout.LayoutParams dics_container_layoutParames = (LinearLayout.LayoutParams) dictionaryContainer.getLayoutParams();
        LinearLayout.LayoutParams basic_dict_icon_layoutParames = (LinearLayout.LayoutParams) childDictionaryIcon.getLayoutParams();
        LinearLayout.LayoutParams std_dictionary_icon_layoutParames = (LinearLayout.LayoutParams) mainDictionaryIcon.getLayoutParams();
        LinearLayout.LayoutParams ext_dictionary_icon_layoutParames = (LinearLayout.LayoutParams) extendedDictionaryIcon.getLayoutParams();
        LinearLayout.LayoutParams category_description_layoutParames = (LinearLayout.LayoutParams) categoryDescription.getLayoutParams();
        LinearLayout.LayoutParams timer_description_layoutParames = (LinearLayout.LayoutParams) gameTimerText.getLayoutParams();
        LinearLayout.LayoutParams timers_layoutParames = (LinearLayout.LayoutParams) timersLayout.getLayoutParams();
        LinearLayout.LayoutParams standard_timer_btn_layoutParames = (LinearLayout.LayoutParams) standardTimerButton.getLayoutParams();
        LinearLayout.LayoutParams extended_timer_btn_layoutParames = (LinearLayout.LayoutParams) extendedTimerButton.getLayoutParams();
        LinearLayout.LayoutParams off_timer_btn_layoutParames = (LinearLayout.LayoutParams) offTimerButton.getLayoutParams();
        LinearLayout.LayoutParams themes_description_layoutParames = (LinearLayout.LayoutParams) themesText.getLayoutParams();
        LinearLayout.LayoutParams timer_buttons_layoutParames = (LinearLayout.LayoutParams) timerButtonsLayout.getLayoutParams();
        LinearLayout.LayoutParams color_circle_layoutParames = (LinearLayout.LayoutParams) colorCircleView.getLayoutParams();
        LinearLayout.LayoutParams wood_circle_layoutParames = (LinearLayout.LayoutParams) woodCircleView.getLayoutParams();
        LinearLayout.LayoutParams color_theme_txt_layoutParames = (LinearLayout.LayoutParams) color_theme_txtView.getLayoutParams();
        LinearLayout.LayoutParams wood_theme_txt_layoutParames = (LinearLayout.LayoutParams) wood_theme_txtView.getLayoutParams();
        LinearLayout.LayoutParams buttons_layoutParames = (LinearLayout.LayoutParams) buttonsLayout.getLayoutParams();
        LinearLayout.LayoutParams cancel_layoutParames = (LinearLayout.LayoutParams) cancelButton.getLayoutParams();
        LinearLayout.LayoutParams ok_layoutParames = (LinearLayout.LayoutParams) okButton.getLayoutParams();

        ScreenSize.getScreenHeight();
        ScreenSize.getScreenWidth();

        // The dialog takes 80% of the screen width and 55% of its height; the worked numbers below
        // assume these come out as 800 by 1000 px.
        dialog_layoutParames.width = ScreenSize.percentOfWidth(80.0F);
        dialog_layoutParames.height = ScreenSize.percentOfHeight(55.0F);
        Log.i("dialoghight" , ""+dialog_layoutParames.height);
        Log.i("width" , ""+dialog_layoutParames.width);

        // The title gets 9% of the dialog height (90 px in the example) and the background below
        // it the rest (910 px), so together the two fill the dialog exactly.
        dialog_title_layoutParames.height = (int)(dialog_layoutParames.height * (0.09F));

        dialog_bgParames.height = dialog_layoutParames.height - dialog_title_layoutParames.height;


        // Section heights are fractions of the dialog height: 60, 250, 70, 130, 70, 80 and 150 px
        // for the description, dictionary box, timer label, timers, themes label, timer row and
        // button row in the example.
        category_description_layoutParames.height = (int)(dialog_layoutParames.height * (0.06F));
        dics_container_layoutParames.height = (int) (dialog_layoutParames.height * 0.25F);
        timer_description_layoutParames.height = (int) (dialog_layoutParames.height * 0.07F);
        timers_layoutParames.height = (int)(dialog_layoutParames.height * 0.13F);
        themes_description_layoutParames.height = (int)(dialog_layoutParames.height * 0.07F);
        timer_buttons_layoutParames.height = (int)(dialog_layoutParames.height * 0.08F);
        buttons_layoutParames.height = (int)(dialog_layoutParames.height * 0.15F);
        // The button row's top and bottom margins come from the dictionary box height, not the
        // dialog height: 32 and 5 px for a 250 px box.
        buttons_layoutParames.setMargins(0,(int)(dics_container_layoutParames.height * 0.13F), 0, (int)(dics_container_layoutParames.height * 0.02F));

        // Icons are 75% of the box height and their width is 81% of that: 187 and 151 px in the
        // example, inside a box 680 px wide. The widths must be computed after these heights.
        basic_dict_icon_layoutParames.height = (int) (dics_container_layoutParames.height * 0.75F);
        std_dictionary_icon_layoutParames.height = (int) (dics_container_layoutParames.height * 0.75F);
        ext_dictionary_icon_layoutParames.height = (int) (dics_container_layoutParames.height * 0.75F);
        dics_container_layoutParames.width = (int)(dialog_layoutParames.width * 0.85F);
        // All three widths use the first icon's height, which equals the other two.
        basic_dict_icon_layoutParames.width = (int)(basic_dict_icon_layoutParames.height * 0.81F);
        std_dictionary_icon_layoutParames.width = (int)(basic_dict_icon_layoutParames.height * 0.81F);
        ext_dictionary_icon_layoutParames.width = (int)(basic_dict_icon_layoutParames.height * 0.81F);
        category_description_layoutParames.width = dics_container_layoutParames.width;

        // Splits the box width left over after the three icons into four gaps, using integer
        // division: (680 - 3 * 151) / 4 = 56 px.
        int separator = (dics_container_layoutParames.width - 3 * (basic_dict_icon_layoutParames.width))/4;
        // Each icon starts one gap after the item before it; the first two end with half a gap and
        // the last with a full gap.
        basic_dict_icon_layoutParames.setMarginStart(separator);
        basic_dict_icon_layoutParames.setMarginEnd(separator/2);
        std_dictionary_icon_layoutParames.setMarginStart(separator);
        std_dictionary_icon_layoutParames.setMarginEnd(separator/2);
        ext_dictionary_icon_layoutParames.setMarginStart(separator);
        ext_dictionary_icon_layoutParames.setMarginEnd(separator);


        // Timer buttons take the full timer row height (80 px) and 30% of the dialog width (240
        // px); the row itself is 90% of the dialog width (720 px).
        standard_timer_btn_layoutParames.height = timer_buttons_layoutParames.height;
        extended_timer_btn_layoutParames.height = timer_buttons_layoutParames.height;
        off_timer_btn_layoutParames.height = timer_buttons_layoutParames.height;

        standard_timer_btn_layoutParames.width = (int)(dialog_layoutParames.width * 0.3F);
        extended_timer_btn_layoutParames.width = (int)(dialog_layoutParames.width * 0.3F);
        off_timer_btn_layoutParames.width = (int)(dialog_layoutParames.width * 0.3F);

        timer_buttons_layoutParames.width = (int)(dialog_layoutParames.width * 0.9F);

        // Theme circles are squares whose side is the timer row height, and their labels share
        // that same height.
        color_circle_layoutParames.width = color_circle_layoutParames.height = timer_buttons_layoutParames.height;
        wood_circle_layoutParames.width = wood_circle_layoutParames.height = timer_buttons_layoutParames.height;

        color_theme_txt_layoutParames.height = timer_buttons_layoutParames.height;
        wood_theme_txt_layoutParames.height = timer_buttons_layoutParames.height;

        color_theme_txt_layoutParames.width = (int)(dialog_layoutParames.width * 0.4F);
        wood_theme_txt_layoutParames.width = (int)(dialog_layoutParames.width * 0.25F);

        cancel_layoutParames.height = (int)(dialog_layoutParames.height * 0.15F);

        ok_layoutParames.width = (int)(dialog_layoutParames.width * 0.33);
        cancel_layoutParames.width = (int)(dialog_layoutParames.width * 0.33);

        // Both action buttons get their final height from their width at a 1 : 2.8 ratio: a 264 px
        // width gives a 94 px height.
        ok_layoutParames.height = cancel_layoutParames.height = (int)(ok_layoutParames.width / 2.80F);
        // In the 800 px example, OK has a 56 px start margin and a 120 px end margin, and Cancel
        // has a 56 px end margin.
        ok_layoutParames.setMargins((int)(dialog_layoutParames.width * 0.07), 0,(int)(dialog_layoutParames.width * 0.15) , 0);
        cancel_layoutParames.setMargins(0,0,(int)(dialog_layoutParames.width * 0.07),0);

    }




    /**
     * Builds the dialog in a fixed order: inflate and find the views, clear the selected flags,
     * apply the stored theme so the drawable-id fields are set, load and render the stored
     * selections, wire the listeners, then scale the text and layout. Moving refreshSelection
     * above the theme step would render with drawable ids that are not yet set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_options);

        // Replaces the default window background with a transparent one, so only the layout's own
        // drawables show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        dialogLayout = (LinearLayout) findViewById(R.id.settings_dialog_layout);
        titleText = (TextView)findViewById(R.id.settings_dialog_title);
        dictionaryContainer = (LinearLayout) findViewById(R.id.settings_dialog_dics_layout);
        timerButtonsLayout = (LinearLayout)findViewById(R.id.radiobuttonslayout);
        dialogTitle = (TextView) findViewById(R.id.settings_dialog_title);
        childDictionaryIcon = (ImageView) findViewById(R.id.childDictionary);
        mainDictionaryIcon = (ImageView) findViewById(R.id.mainDictionary);
        extendedDictionaryIcon = (ImageView) findViewById(R.id.extendedDictionary);
        categoryDescription = (TextView) findViewById(R.id.cat_desctiption);
        standardTimerButton = (Button) findViewById(R.id.timerStandard);
        extendedTimerButton = (Button) findViewById(R.id.timerExtended);
        offTimerButton = (Button) findViewById(R.id.timerOff);
        gameTimerText = (TextView) findViewById(R.id.game_timer_txt);
        themesText = (TextView) findViewById(R.id.themes_txt);

        cancelButton = (Button) findViewById(R.id.btncancel);
        okButton = (Button) findViewById(R.id.btnok);

        woodThemeText = (TextView) findViewById(R.id.woood_theme_txt);
        colorThemeText = (TextView) findViewById(R.id.color_theme_txt);
        woodCircle = (ImageView) findViewById(R.id.wood_circle);
        colorCircle = (ImageView) findViewById(R.id.color_circle);

        dictionaryLayout = (LinearLayout) findViewById(R.id.settings_dialog_dics_layout);
        dialogBg = (LinearLayout) findViewById(R.id.dialog_bg);


        // Start with nothing selected; refreshSelection then selects exactly one icon and one
        // timer button, as long as the stored strings match known keys.
        childDictionaryIcon.setSelected(false);
        mainDictionaryIcon.setSelected(false);
        extendedDictionaryIcon.setSelected(false);

        standardTimerButton.setSelected(false);
        extendedTimerButton.setSelected(false);
        offTimerButton.setSelected(false);



        scoresPrefs = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        settingsPrefs = activity.getSharedPreferences("SETTINGS",Context.MODE_PRIVATE);

        // The stored flag is true for the color theme and false or absent for wood, which matches
        // what OK writes from !isWoodTheme.
        if(settingsPrefs.getBoolean("com.dralavia.fenratec.newthemeselected", false)) {

            isWoodTheme = false;
            applyTheme(-2);
        }else{
            isWoodTheme = true;
            applyTheme(-1);

        }

        // The same two preference files as above; the settings editor is captured by the OK
        // handler, and the scores editor is kept in a field.
        final SharedPreferences settings = activity.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        final SharedPreferences scores = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();

        scoresEditor = scores.edit();

        // Missing keys default to the main dictionary and the three-minute timer.
        dictionaryType = scores.getString("com.dralavia.fenratec.dictionary.type",
                "com.dralavia.fenratec.dictionary.main");

        timerCategory = scores.getString("com.dralavia.fenratec.time.category","com.dralavia.fenratec.time.three");


        refreshSelection();// refresh textView

        colorCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switchToColorTheme();

            }
        });

        woodCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switchToWoodTheme();

            }
        });

        // Dictionary and timer taps need no undo here, because only OK writes them to preferences.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel drops a theme tap too: dialog and host go back to the stored theme.
                if (settingsPrefs.getBoolean("com.dralavia.fenratec.newthemeselected", false)) {
                    switchToColorTheme();
                } else {
                    switchToWoodTheme();
                }
                dismiss();

            }
        });


        // Icon and timer taps only update views and the selection strings; nothing is saved until
        // OK is pressed.
        childDictionaryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                updateDictionarySelection(GameConstants.DictionaryType.CHILD_DICTIONARY);

            }
        });

        mainDictionaryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                updateDictionarySelection(GameConstants.DictionaryType.MAIN_DICTIONARY);
            }
        });


        extendedDictionaryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                updateDictionarySelection(GameConstants.DictionaryType.EXTENDED_DICTIONARY);

            }
        });

        standardTimerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                updateTimerSelection(GameConstants.TimeLimit.THREE_MINUTES);

            }
        });

        extendedTimerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                updateTimerSelection(GameConstants.TimeLimit.FIVE_MINUTES);

            }
        });

        offTimerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                updateTimerSelection(GameConstants.TimeLimit.UNLIMITED_TIME);

            }
        });

        // Reads the selected flags back into the two strings, writes them along with the theme and
        // a settings-changed flag, then tells a GamePlay host and closes.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The update methods leave at most one icon and one timer button selected, so at
                // most one assignment per group runs; when none is selected, the string read at
                // startup is kept.
                if (childDictionaryIcon.isSelected()) {
                    dictionaryType = "com.dralavia.fenratec.dictionary.child";

                }

                if (mainDictionaryIcon.isSelected()) {
                    dictionaryType = "com.dralavia.fenratec.dictionary.main";

                }


                if (extendedDictionaryIcon.isSelected()) {
                    dictionaryType = "com.dralavia.fenratec.dictionary.rare";
                }

                if (standardTimerButton.isSelected()) {
                    timerCategory = "com.dralavia.fenratec.time.three";
                    Log.i("wmxTimer", "3 selected");
                }

                if (extendedTimerButton.isSelected()) {
                    timerCategory = "com.dralavia.fenratec.time.five";
                    Log.i("wmxTimer", "5 selected");
                }

                if (offTimerButton.isSelected()) {
                    timerCategory = "com.dralavia.fenratec.time.unlimited";
                    Log.i("wmxTimer", "off selected");
                }

                // The settings-changed flag and the theme go to the SETTINGS file, while the timer
                // and dictionary go to the prefsName file; the theme flag is true for the color
                // theme.
                editor.putBoolean("com.dralavia.fenratec.issettingschanged", true);
                scoresEditor.putString("com.dralavia.fenratec.time.category", timerCategory);
                scoresEditor.putString("com.dralavia.fenratec.dictionary.type", dictionaryType);
                editor.putBoolean("com.dralavia.fenratec.newthemeselected", !isWoodTheme);
                // commit writes synchronously, so both files hold the new values before the host
                // is notified.
                editor.commit();

                scoresEditor.commit();

                if(activity instanceof GamePlay){

                    ((GamePlay) activity).onSettingsChanged();
                }

                dismiss();
            }
        });

        // The theme labels switch themes just as their circles do.
        colorThemeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switchToColorTheme();
            }
        });

        woodThemeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switchToWoodTheme();
            }
        });

        // Base text sizes in dip (18, 14, 25 and 15) are passed through ScreenSize.scaleForScreen
        // together with the window manager, and each result is applied as a dip size.
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        themesText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(wm,18));
        gameTimerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(wm,18));
        standardTimerButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(wm,14));
        extendedTimerButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(wm,14));
        offTimerButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(wm,14));
        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(wm,25));
        categoryDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(wm,18));
        woodThemeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(wm,15));
        colorThemeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(wm,15));
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(wm,15));
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(wm,15));

        // Runs last, once every view field it reads has been looked up above.
        applyLayoutSizes();

    }





    // -2 selects the color theme, any other value the wood theme
    public void applyTheme(int theme){

        // Any code other than -2, including the -1 that callers pass, selects wood. Each branch
        // sets text colors and fixed backgrounds directly, fills the drawable-id fields, sets
        // isWoodTheme and repaints both theme circles. It does not repaint the dictionary icons or
        // timer buttons, so callers follow it with refreshSelection, and it needs the views that
        // onCreate looks up.
        if(theme == -2) {

            dialogTitle.setTextColor(Color.parseColor("#FFFFFF"));
            categoryDescription.setTextColor(Color.parseColor("#1F4A64"));
            gameTimerText.setTextColor(Color.parseColor("#1F4A64"));
            themesText.setTextColor(Color.parseColor("#1F4A64"));
            colorThemeText.setTextColor(Color.parseColor("#1F4A64"));
            woodThemeText.setTextColor(Color.parseColor("#1F4A64"));

            dialogTitle.setBackgroundResource(R.drawable.dialogue_top);

            // These are only drawable ids; nothing is drawn with them until the next dictionary or
            // timer update.
            basicDictOffRes = R.drawable.basic_dict_off_color;
            standardDictOffRes = R.drawable.standard_dict_off_color;
            extendedDictOffRes = R.drawable.extended_dict_off_color;

            basicDictOnRes = R.drawable.basic_dict_on_color;;
            standardDictOnRes = R.drawable.standard_dict_on_color;;
            extendedDictOnRes = R.drawable.extended_dict_on_color;

            // All three timer buttons share one off drawable and one on drawable per theme.
            standardTimerOffRes = R.drawable.stng_btn_notselected_color;
            extendedTimerOffRes = R.drawable.stng_btn_notselected_color;
            offTimerOffRes = R.drawable.stng_btn_notselected_color;

            standardTimerOnRes = R.drawable.stng_active_color;
            extendedTimerOnRes = R.drawable.stng_active_color;
            offTimerOnRes = R.drawable.stng_active_color;

            dictionaryLayout.setBackgroundResource(R.drawable.dialg_hole_color);

            themeHoleRes = R.drawable.theme_hole_color;

            okButton.setBackgroundResource(R.drawable.new_blue_buttons_bg);
            cancelButton.setBackgroundResource(R.drawable.new_blue_buttons_bg);
            dialogBg.setBackgroundResource(R.drawable.dialogue_bg_bottom);

            themeOnRes = R.drawable.theme_on_color;

            isWoodTheme = false;

            woodCircle.setBackgroundResource(themeHoleRes);

            colorCircle.setBackgroundResource(themeOnRes);

            // The unselected timer text color for this theme; buttons that are already rendered
            // keep their old color until they are re-rendered.
            disabledTextColor = ContextCompat.getColor(activity, R.color.colore_new_theme_disablesettingstxt);


        }else{

            // Wood theme

            isWoodTheme = true;

            dialogTitle.setTextColor(Color.parseColor("#522F0C"));
            categoryDescription.setTextColor(ContextCompat.getColor(getContext(),R.color.dialog_text_color_wood));
            gameTimerText.setTextColor(Color.parseColor("#522F0C"));
            themesText.setTextColor(Color.parseColor("#522F0C"));
            colorThemeText.setTextColor(Color.parseColor("#522F0C"));
            woodThemeText.setTextColor(Color.parseColor("#522F0C"));

            dialogTitle.setBackgroundResource(R.drawable.dialogue_top_wood);

            basicDictOffRes = R.drawable.basic_dict_off_wood;
            standardDictOffRes = R.drawable.standard_dict_off_wood;
            extendedDictOffRes = R.drawable.extended_dict_off_wood;

            basicDictOnRes = R.drawable.basic_dict_on_wood;;
            standardDictOnRes = R.drawable.standard_dict_on_wood;;
            extendedDictOnRes = R.drawable.extended_dict_on_wood;

            standardTimerOffRes = R.drawable.stng_btn_notselected_wood;
            extendedTimerOffRes = R.drawable.stng_btn_notselected_wood;
            offTimerOffRes = R.drawable.stng_btn_notselected_wood;

            standardTimerOnRes = R.drawable.stng_active_wood;
            extendedTimerOnRes = R.drawable.stng_active_wood;
            offTimerOnRes = R.drawable.stng_active_wood;

            dictionaryLayout.setBackgroundResource(R.drawable.dialg_hole_wood);

            themeHoleRes = R.drawable.theme_hole_wood;

            okButton.setBackgroundResource(R.drawable.old_buttons_bg);
            cancelButton.setBackgroundResource(R.drawable.old_buttons_bg);
            dialogBg.setBackgroundResource(R.drawable.dialogue_bg_wood);

            themeOnRes = R.drawable.theme_on_wood;

            // The wood circle gets the on drawable directly, which is the same id that was just
            // stored in themeOnRes.
            woodCircle.setBackgroundResource(R.drawable.theme_on_wood);

            colorCircle.setBackgroundResource(themeHoleRes);

            disabledTextColor = ContextCompat.getColor(activity, R.color.colore_old_theme_disablesettingstxt);


        }
    }



}
