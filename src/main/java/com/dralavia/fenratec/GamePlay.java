/*
 * Runs the timed game screen. onCreate builds the views, picks the coloured or wooden theme from a
 * SETTINGS flag, then calls onSettingsChanged. That method reads the dictionary and time choice
 * from the Scores preferences, starts a DictionaryLoader and restarts the countdown. The loader
 * answers in onLoadFinished, which keeps one of the three maps and redraws the info line.
 * GameTimer redraws the clock each second and opens the result dialog when time runs out, while
 * the back key and the Callback methods carry exit and ad-removal confirmations from dialogs back
 * to this activity.
 */
package com.dralavia.fenratec;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.dralavia.fenratec.billing.PurchaseManager;

import java.util.HashMap;
import java.util.Locale;

import app.dialog.Callback;
import app.dialog.ExitDialogFragment;
import app.dialog.GameResultDialog;
import app.dialog.OptionsDialog;
import app.fenratec.core.CountdownTimer;
import game.support.DictionaryLoader;
import game.support.SoundManager;

/**
 * The game screen: plays with the dictionary and time limit stored by the options dialog, in the
 * stored theme, and hosts the dialogs that buy through billingHelper.
 */
public class GamePlay extends AppCompatActivity implements Callback, DictionaryLoader.LoadListener {

    /**
     * Static and replaced on every onCreate, so it belongs to the most recently created GamePlay;
     * onRemoveAdsConfirmed buys through it.
     */
    public static PurchaseManager billingHelper;
    private ConstraintLayout gameLayout;
    private ImageView settingsButton;
    private TextView infoText;
    private TextView timeText;
    private SoundManager soundManager;
    /**
     * Null when the time limit is unlimited, since onSettingsChanged then creates no timer.
     */
    private GameTimer countdown;
    /**
     * Null until the loader answers, which makes showInfo leave out the word count.
     */
    private HashMap<String, String> words;
    private String dictionaryType;
    private String timeCategory;
    /**
     * -2 for the coloured theme, anything else for the wooden one; refreshThemeViews reads it.
     */
    private int currentTheme;

    private class GameTimer extends CountdownTimer {
        GameTimer(long millisInFuture) {
            // Ticks once a second, so each tick moves the clock text on by one second.
            super(millisInFuture, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Minutes and zero-padded seconds, both truncated: 179000 ms gives 179000 / 60000 = 2
            // and 179 % 60 = 59, shown as 2:59.
            timeText.setText(String.format(Locale.US, "%d:%02d",
                    millisUntilFinished / 60000, millisUntilFinished / 1000 % 60));
            // Checked on every tick, so the tone sounds on each tick at or under three seconds,
            // not just once.
            if (millisUntilFinished <= 3000) {
                soundManager.playFinalTone();
            }
        }

        @Override
        public void onFinish() {
            // Ticks stop before reaching zero, so the clock is set to 0:00 here.
            timeText.setText("0:00");
            soundManager.playTimeUp();
            GameResultDialog dialog = new GameResultDialog();
            Bundle args = new Bundle();
            // The message travels as the GameResult argument, and the same string is the fragment
            // tag that finds the dialog.
            args.putString("GameResult", getString(R.string.time_up));
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), "GameResult");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_play);
        billingHelper = new PurchaseManager(this);
        soundManager = new SoundManager(this);
        gameLayout = findViewById(R.id.gamePlayLayout);
        settingsButton = findViewById(R.id.gamePlaySettings);
        infoText = findViewById(R.id.gameInfoText);
        timeText = findViewById(R.id.gameTimeText);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new OptionsDialog(GamePlay.this).show();
            }
        });
        // The theme flag lives in SETTINGS, while the game choices read later come from Scores.
        if (getSharedPreferences("SETTINGS", MODE_PRIVATE).getBoolean("com.dralavia.fenratec.newthemeselected", false)) {
            applyTheme(-2);
        } else {
            applyTheme(-1);
        }
        // Must follow applyTheme, because it takes its text colour from currentTheme.
        refreshThemeViews();
        // Runs the first load and starts the first countdown; there is no timer to cancel yet.
        onSettingsChanged();
    }

    // -2 selects the new coloured theme, any other value the old wooden one
    public void applyTheme(int theme) {
        // Kept so refreshThemeViews can match the text colour to this theme, since applyTheme
        // itself changes only the background and the settings button.
        currentTheme = theme;
        if (theme == -2) {
            gameLayout.setBackgroundColor(Color.parseColor("#DDDCCB"));
            settingsButton.setBackgroundResource(R.drawable.new_buttons_menu_settings);
        } else {
            gameLayout.setBackgroundResource(R.drawable.bg_wood);
            settingsButton.setBackgroundResource(R.drawable.old_buttons_menu_settings);
        }
    }

    public void refreshThemeViews() {
        int textColor = ContextCompat.getColor(this, currentTheme == -2
                ? R.color.dialog_text_color_colortheme : R.color.dialog_text_color_wood);
        infoText.setTextColor(textColor);
        timeText.setTextColor(textColor);
    }

    /**
     * Reads the dictionary and time limit again, reloads the words and restarts the countdown.
     */
    public void onSettingsChanged() {
        // The old timer is cancelled first; otherwise it would keep ticking into the same clock
        // text and could still open a result dialog.
        if (countdown != null) {
            countdown.cancel();
            countdown = null;
        }
        SharedPreferences scores = getSharedPreferences("Scores", MODE_PRIVATE);
        dictionaryType = scores.getString("com.dralavia.fenratec.dictionary.type", "com.dralavia.fenratec.dictionary.main");
        timeCategory = scores.getString("com.dralavia.fenratec.time.category", "com.dralavia.fenratec.time.three");
        // Cleared before showInfo, so the info line drops the old dictionary's count until the new
        // load finishes.
        words = null;
        showInfo();
        // The loader returns all three dictionaries; onLoadFinished keeps the one matching
        // dictionaryType at the moment it answers.
        new DictionaryLoader(this, this).execute();
        switch (timeCategory) {
            case "com.dralavia.fenratec.time.three":
                countdown = new GameTimer(3 * 60000);
                break;
            case "com.dralavia.fenratec.time.five":
                countdown = new GameTimer(5 * 60000);
                break;
            // Any other stored value counts as no limit: no timer is made and the clock shows the
            // timer-off text.
            default:
                timeText.setText(R.string.timer_off_txt);
        }
        if (countdown != null) {
            countdown.start();
        }
    }

    private void showInfo() {
        // Any key other than the child or rare one is named as the main dictionary, which matches
        // the fallback in onLoadFinished.
        int dictionaryName = R.string.second_category;
        if (dictionaryType.equals("com.dralavia.fenratec.dictionary.child")) {
            dictionaryName = R.string.first_category;
        } else if (dictionaryType.equals("com.dralavia.fenratec.dictionary.rare")) {
            dictionaryName = R.string.third_category;
        }
        int timeName = R.string.timer_off_txt;
        if (timeCategory.equals("com.dralavia.fenratec.time.three")) {
            timeName = R.string.timer_3_min;
        } else if (timeCategory.equals("com.dralavia.fenratec.time.five")) {
            timeName = R.string.timer_5_min;
        }
        String info = getString(dictionaryName) + ", " + getString(timeName);
        if (words != null) {
            // With the app's strings this gives text such as Rare words, 5 min, then 35 words on a
            // second line.
            info += "\n" + getString(R.string.words_count, words.size());
        }
        infoText.setText(info);
    }

    /**
     * Progress isn't shown; only the finished maps are used.
     */
    @Override
    public void onLoadStart() {
    }

    @Override
    public void onProgress(int i) {
    }

    @Override
    public void onLoadFinished(HashMap<String, String> basicWordsMap, HashMap<String, String> mainWordsMap,
                               HashMap<String, String> rareWordsMap) {
        if (dictionaryType.equals("com.dralavia.fenratec.dictionary.child")) {
            words = basicWordsMap;
        } else if (dictionaryType.equals("com.dralavia.fenratec.dictionary.rare")) {
            words = rareWordsMap;
        } else {
            words = mainWordsMap;
        }
        showInfo();
    }

    @Override
    public void onBackPressed() {
        // Back doesn't finish the activity; it opens the exit dialog, and finishing waits for
        // onExitConfirmed.
        new ExitDialogFragment().show(getSupportFragmentManager(), "ExitDialog");
    }

    @Override
    public void onRemoveAdsConfirmed() {
        // The product is passed to billing by its position in the ProductId enum.
        billingHelper.purchaseProduct(PurchaseManager.ProductId.REMOVE_ADS.ordinal());
    }

    @Override
    public void onExitConfirmed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the clock so no tick or time-up dialog runs after the activity is destroyed.
        if (countdown != null) {
            countdown.cancel();
        }
        super.onDestroy();
    }
}
