/*
 * Shows a five-day daily reward dialog. onCreateDialog reads today's slot from the arguments,
 * inflates the layout, and fills the per-day view arrays through populateDays. It then applies one
 * of two themes according to a stored preference, marks earlier days as collected and animates
 * today's check. The drawable ids that applyTheme picks are shared state, read later by
 * markDayCollected and the animation's end listener, so the theme must be applied before either
 * runs. Both the close and collect buttons show a long toast and dismiss the dialog.
 */
package app.reward;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dralavia.fenratec.MenuActivity;
import com.dralavia.fenratec.R;

import game.support.HintType;
import game.support.ScreenSize;
import game.support.SoundManager;

import java.util.HashMap;
import java.util.Map;

public class DailyRewardDialog extends DialogFragment {

     private final int firstDay = 0;
     /**
      * Size of every per-day view array; the four id arrays are indexed in parallel with it, so
      * each must hold five ids and currentDay must fall in 0 to 4.
      */
     private final int dayCount = 5;
    private final int[] dayLabelIds = new int[]
            {
                    R.id.day1Toptxt
                    , R.id.day2Toptxt
                    , R.id.day3Toptxt
                    , R.id.day4Toptxt
                    , R.id.day5Toptxt
            };
    private final int[] dayCheckIds = new int[]
            {
                    R.id.day1_checkimg
                    , R.id.day2_checkimg
                    , R.id.day3_checkimg
                    , R.id.day4_checkimg
                    , R.id.day5_checkimg
            };
    private final int[] hintCountIds = new int[]{
            R.id.day1_hintcounttxt
            , R.id.day2_hintcounttxt
            , R.id.day3_hintcounttxt
            , R.id.day4_hintcounttxt
            , R.id.day5_hintcounttxt
    };
    private final int[] dayNewIds = new int[]
            {
                    R.id.day1_new
                    , R.id.day2_new
                    , R.id.day3_new
                    , R.id.day4_new
                    , R.id.day5_
            };
    /**
     * Maps day numbers 1 to 5 to the kind of hint each gives; rebuilt in populateDays and walked
     * again in applyTheme with a running index used as the array slot.
     */
    private final Map<Integer,HintType> hintTypes = new HashMap<>();
    SharedPreferences prefs;
    TextView[] dayLabels;
    ImageView[] dayCheckImages;
    TextView[] dayHintCounts;
    ImageView[] dayNewImages;
    TextView tomorrowText;
    Button collectButton;
    ImageView closeButton;
    TextView titleText;
    ImageView backgroundImage;
    WindowManager windowManager;
    /**
     * Drawable resource ids chosen by applyTheme and read by markDayCollected, the check animation
     * and the current-day highlight; they stay zero until a theme is applied.
     */
    int rewardTopColor;
    int rewardBodyColor;
    int checkmarkColor;
    int dailyHintColor;
    int targetHintColor;
    public DialogFragment dialogInstance;
    private SoundManager soundPlayer;
    /**
     * Zero-based index of today's slot, taken from the currentDay argument; every slot below it is
     * shown as collected.
     */
    private int currentDay;

    /**
     * Looks up each day's views into the field arrays, sets their texts and sizes, then writes the
     * line about tomorrow's reward; windowManager and currentDay must already be set.
     */
    private void populateDays(View root) {

        // Emptied before refilling so a repeated call leaves just these five entries.
        if (!hintTypes.isEmpty()) {
            hintTypes.clear();
        }
        hintTypes.put(1, HintType.REGULAR_HINT);
        hintTypes.put(2, HintType.TARGETED_HINT);
        hintTypes.put(3, HintType.REGULAR_HINT);
        hintTypes.put(4, HintType.TARGETED_HINT);
        hintTypes.put(5, HintType.REGULAR_HINT);


        tomorrowText = root.findViewById(R.id.tomorrowtxt);
        tomorrowText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(windowManager, 16));

        int i = 0;
        // The counter i ties each map entry to one slot of the id and view arrays.
        for (Map.Entry<Integer, HintType> entry : hintTypes.entrySet()) {
            Log.i("mapentry", entry.getKey() + " " + entry.getValue() + "i=" + i);
            dayHintCounts[i] = root.findViewById(hintCountIds[i]);
            dayHintCounts[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(windowManager, 18));
            dayLabels[i] = root.findViewById(dayLabelIds[i]);
            dayCheckImages[i] = root.findViewById(dayCheckIds[i]);
            dayNewImages[i] = root.findViewById(dayNewIds[i]);

            // Shows the map key with a plus sign, so the entry for key 3 reads +3.
            dayHintCounts[i].setText("+" + entry.getKey().toString());
            dayLabels[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(windowManager, 14));
            dayHintCounts[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(windowManager, 17));
            i++;


        }
        // The last slot has no next day, so it shows the running day count and repeats its own
        // amount; earlier slots announce amounts[currentDay + 1], e.g. currentDay 2 reads
        // amounts[3].
        if (currentDay == 4) {
            // Defaults to 5 when never stored, so the first time the last slot is reached its
            // label reads Day 5 and 6 is saved; each later dialog opened on that slot counts one
            // higher.
            int dayplayedCount = prefs.getInt("com.dralavia.fenratec.daylyplayedcount", 5);
            dayLabels[currentDay].setText("Day " + (dayplayedCount));
            prefs.edit().putInt("com.dralavia.fenratec.daylyplayedcount", (dayplayedCount + 1)).apply();
            tomorrowText.setText(getString(R.string.cometommorowtoget) + " " + DailyRewards.amounts[currentDay] + " hints");


        } else {
            tomorrowText.setText(getString(R.string.cometommorowtoget) + " " + DailyRewards.amounts[currentDay + 1] + " hints");
        }

    }

    @Override
    public void onStart() {
        super.onStart();


        // requireDialog throws if no dialog was created, instead of returning null.
        Dialog dialog = requireDialog();

        // Stretch the dialog to the full screen width

        dialog.getWindow()
                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Each step uses what an earlier one set: the views and windowManager, then currentDay, then
     * populateDays, applyTheme, markDayCollected and finally the animation.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set on creation and cleared by both buttons just before dismissing.
        MenuActivity.isInForeground = true;

        dayLabels = new TextView[dayCount];
        dayCheckImages = new ImageView[dayCount];
        dayHintCounts = new TextView[dayCount];
        dayNewImages = new ImageView[dayCount];
        dialogInstance = this;
        soundPlayer = new SoundManager(getActivity());
        // The same preference file supplies the theme flag here and the stored day count in
        // populateDays.
        prefs = getActivity().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // if you dont want the alert dialog to close when you touch outside and
        // when u touch on device back button
        builder.setCancelable(false);


        // Get the layout inflater
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View root = inflater.inflate(R.layout.dialog_dayly_new, null);


        backgroundImage = root.findViewById(R.id.dialog_bg);
        titleText = root.findViewById(R.id.settings_dialog_title);
        closeButton = root.findViewById(R.id.closeCross);
        collectButton = root.findViewById(R.id.btn_collect);
        windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(windowManager, 25));
        collectButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(windowManager, 22));
        // Read before populateDays, which indexes with it; a missing key yields 0, the first slot.
        currentDay = getArguments().getInt("currentDay");

        SoundManager soundManager = new SoundManager(getActivity());
        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // isShort is false, so the toast uses the long duration.
                showToast(R.drawable.lampsm,getString(R.string.dayliAfterRewardText),false);
                MenuActivity.isInForeground = false;

                DailyRewardDialog.this.dismiss();



            }
        });
        collectButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showToast(R.drawable.lampsm,getString(R.string.dayliAfterRewardText),false);

                MenuActivity.isInForeground = false;

                DailyRewardDialog.this.dismiss();



            }
        });


        builder.setView(root);
        populateDays(root);
        // Theme -2 is the new look and -1 the wood look; applyTheme treats any value other than -2
        // as wood.
        if (prefs.getBoolean("com.dralavia.fenratec.newthemeselected", false)) {
            applyTheme(-2);
        } else {
            applyTheme(-1);
        }
        // Runs after applyTheme because it reads the theme's drawable ids; currentDay 3 marks
        // slots 0, 1 and 2, while currentDay 0 marks none.
        if (currentDay > 0) {
            for (int i = 0; i < currentDay; i++) {
                markDayCollected(i);
            }
        }
        startCheckAnimation(root);

        Dialog dialog = builder.create();
        // A transparent window background leaves only the layout's own drawables visible around
        // the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        // Create the AlertDialog object and return it
        return dialog;

    }

    /**
     * Plays the check animation on today's slot; only when it ends does the slot switch to the
     * collected checkmark, clear its count and play the hint sound.
     */
    public void startCheckAnimation(View root) {
        Animation checkAnimation = AnimationUtils.loadAnimation(root.getContext(), R.anim.checkselectedday);
        dayCheckImages[currentDay].startAnimation(checkAnimation);
        checkAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // checkmarkColor is read when the animation ends, so it reflects the theme applied
                // before the animation started.
                dayCheckImages[currentDay].setImageResource(checkmarkColor);
                dayHintCounts[currentDay].setText("");
                soundPlayer.playHintLow();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    /**
     * Inflates the custom toast layout, sets its icon, scaled text and duration, and shows it
     * centred on screen.
     */
    public void showToast(int toastIcon, String toastText, boolean isShort) {
        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) getActivity().findViewById(R.id.toast_layout_root));

        TextView text = layout.findViewById(R.id.text);
        ImageView toastImage = layout.findViewById(R.id.toast_img);
        toastImage.setImageResource(toastIcon);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(getActivity().getWindowManager(), 18));
        text.setText(toastText);
        Toast toast = new Toast(getActivity().getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        if (isShort)
            toast.setDuration(Toast.LENGTH_SHORT);
        else
            toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();

    }
    /**
     * Sets colours and backgrounds for one of two themes and stores the drawable ids later steps
     * reuse, then styles every day slot and highlights today's label; dayLabels must already be
     * filled.
     */
    public void applyTheme(int theme) {
        if (theme == -2) {
            for (TextView daytxt : dayLabels
            ) {
                daytxt.setTextColor(Color.parseColor("#FFFFFF"));
            }
            backgroundImage.setBackgroundResource(R.drawable.dialogue_bg_bottom);
            titleText.setBackgroundResource(R.drawable.dialogue_top);

            closeButton.setBackgroundResource(R.drawable.x_color);
            titleText.setTextColor(Color.parseColor("#FAE9DA"));
            rewardTopColor = R.drawable.reward_top_color;
            checkmarkColor = R.drawable.collected_checkmark_color;
            dailyHintColor = R.drawable.daily_hint_color;
            targetHintColor = R.drawable.targeth_offer_color;
            rewardBodyColor = R.drawable.reward_body_color;
            collectButton.setBackgroundResource(R.drawable.new_blue_buttons_bg);
            dayNewImages[4].setBackgroundResource(R.drawable.button_wood);

        } else {
            for (TextView daytxt : dayLabels
            ) {
                daytxt.setTextColor(Color.parseColor("#F0AD5E"));
            }
            backgroundImage.setBackgroundResource(R.drawable.dialogue_bg_wood);
            titleText.setBackgroundResource(R.drawable.dialogue_top_wood);

            closeButton.setBackgroundResource(R.drawable.close_wood);
            titleText.setTextColor(Color.parseColor("#522F0C"));
            rewardTopColor = R.drawable.reward_top_wood;
            checkmarkColor = R.drawable.collected_checkmark_wood;
            dailyHintColor = R.drawable.daily_hint_wood;
            targetHintColor = R.drawable.targeth_offer_wood;
            rewardBodyColor = R.drawable.reward_body_wood;
            collectButton.setBackgroundResource(R.drawable.old_buttons_bg);
            dayNewImages[4].setBackgroundResource(R.drawable.reward_bottom_long_wood);
        }

        int day = 0;
        // Regular-hint entries get dailyHintColor and targeted ones targetHintColor, e.g. the
        // entries for keys 2 and 4 from populateDays.
        for (Map.Entry<Integer, HintType> entry : hintTypes.entrySet()) {

            // The fifth slot keeps the background its theme branch gave it above.
            if (day < 4) {
                dayNewImages[day].setBackgroundResource(rewardBodyColor);
            }
            if (entry.getValue() == HintType.REGULAR_HINT) {
                dayCheckImages[day].setImageResource(dailyHintColor);
            } else {
                dayCheckImages[day].setImageResource(targetHintColor);
            }
            day++;

        }
        // Only today's label gets the top highlight here; markDayCollected gives earlier labels
        // the same background.
        dayLabels[currentDay].setBackgroundResource(rewardTopColor);


    }
    /**
     * Shows a past day as collected: checkmark image, highlighted label and an empty hint count.
     */
    public void markDayCollected(int day){
        dayCheckImages[day].setImageResource(checkmarkColor);
        dayLabels[day].setBackgroundResource(rewardTopColor);
        dayHintCounts[day].setText("");
        // Only the wood theme recolours collected labels; in the new theme they keep the white
        // that applyTheme set.
        if(!prefs.getBoolean("com.dralavia.fenratec.newthemeselected",false)) {
            dayLabels[day].setTextColor(Color.parseColor("#522F0C"));
        }
    }

}
