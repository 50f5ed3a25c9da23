/*
 * Robolectric tests cover the menu's reward paths and two of its dialogs: the leaderboard dialog's
 * unavailable and offline messages, the GDPR consent reset, the hint granted when the menu opens
 * from a reminder, and the daily reward streak. Hints are read through the HintStorage built in
 * setUp. Counts start at 5 for each type and persist across menu starts within a test, so each
 * assertion checks a running total. Earlier visits are simulated by writing year-month-day numbers
 * from dateNumber into the settings file.
 */
package com.dralavia.fenratec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import app.reward.DailyRewardDialog;
import game.support.HintStorage;
import game.support.HintType;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuRewardsTest {
    /**
     * Holds the last reward date as a year*10000 + month*100 + day number, the same form
     * dateNumber produces.
     */
    private static final String LAST_DATE = "com.dralavia.fenratec.daily.lastdate";
    /**
     * Holds the index of the current streak day, which goes back to 0 when a day is missed.
     */
    private static final String DAY = "com.dralavia.fenratec.daily.day";

    private Context ctx;
    private HintStorage hints;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        hints = new HintStorage(ctx);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // Resets the AsyncTask shadow, including the inline executor installed in setUp.
        ShadowPausedAsyncTask.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences settings() {
        return ctx.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
    }

    private MenuActivity startMenu(Intent intent) {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
        idle();
        return menu;
    }

    private MenuActivity startMenu() {
        return startMenu(new Intent(ctx, MenuActivity.class));
    }

    /**
     * Calendar.add rolls over month and year, so dateNumber(1) on the first of a month gives the
     * last day of the previous month; the +1 turns Calendar's 0-based month into 1 to 12.
     */
    private static long dateNumber(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return c.get(Calendar.YEAR) * 10000L + (c.get(Calendar.MONTH) + 1) * 100L + c.get(Calendar.DAY_OF_MONTH);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * The menu's timerStandard id opens the leaderboard dialog. Inside it, the first two buttons
     * show their not-available texts. With all network info cleared, the third button shows
     * no_internet and starts no activity.
     */
    @Test
    public void leaderboardButtonOpensGamesDialogWithNotAvailableAndNoInternet() {
        MenuActivity menu = startMenu();
        menu.findViewById(R.id.timerStandard).performClick();
        idle();
        DialogFragment f = (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("LeaderboardDialog");
        assertNotNull(f);
        Dialog d = f.getDialog();
        assertTrue(d.isShowing());

        d.findViewById(R.id.timerStandard).performClick();
        assertEquals(menu.getString(R.string.leaderboards_not_available), text(d, R.id.dialog_global_text));
        d.findViewById(R.id.timerExtended).performClick();
        assertEquals(menu.getString(R.string.achievements_not_available), text(d, R.id.dialog_global_text));

        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active, Wi-Fi and mobile network info makes the connectivity check report
        // offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        d.findViewById(R.id.timerOff).performClick();
        idle();
        assertEquals(menu.getString(R.string.no_internet), text(d, R.id.dialog_global_text));
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void gdprResetClearsConsentStatus() {
        ConsentInformation.getInstance(ctx).setConsentStatus(ConsentStatus.PERSONALIZED);
        MenuActivity menu = startMenu();
        menu.findViewById(R.id.gameSetttingsGDPR).performClick();
        idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Consent stays PERSONALIZED while the dialog is open and becomes UNKNOWN only after the
        // positive button.
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(ctx).getConsentStatus());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(ConsentStatus.UNKNOWN, ConsentInformation.getInstance(ctx).getConsentStatus());
    }

    /**
     * The reminder extra adds one regular hint (5 to 6), leaves targeted hints at 5 and shows one
     * toast.
     */
    @Test
    public void notificationGrantsOneHintOncePerDay() {
        Intent fromReminder = new Intent(ctx, MenuActivity.class)
                .putExtra("com.dralavia.fenratec.isfromnotification", true);
        startMenu(fromReminder);
        assertEquals(6, hints.getHints(HintType.REGULAR_HINT));
        assertEquals(5, hints.getHints(HintType.TARGETED_HINT));
        assertEquals(1, ShadowToast.shownToastCount());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals("You have got 1 free hint", toast.getText().toString());

        // The copied intent carries the same extra, so the second start must be refused by state
        // kept from the first: the count stays 6 and no new toast appears.
        startMenu(new Intent(fromReminder));
        assertEquals(6, hints.getHints(HintType.REGULAR_HINT));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    private DailyRewardDialog rewardDialog(MenuActivity menu) {
        return (DailyRewardDialog) menu.getSupportFragmentManager().findFragmentByTag("rewardDialog");
    }

    @Test
    public void dailyRewardStreak() {
        // Stores the theme choice so the menu opens without the first-theme dialog.
        settings().edit().putBoolean("com.dralavia.fenratec.themeselected", true).commit();
        // With no stored date, streak day 0 grants one regular hint (5 to 6) and stamps today's
        // date.
        DailyRewardDialog first = rewardDialog(startMenu());
        assertNotNull(first);
        assertTrue(first.getDialog().isShowing());
        assertEquals(0, first.requireArguments().getInt("currentDay"));
        assertEquals(6, hints.getHints(HintType.REGULAR_HINT));
        assertEquals(dateNumber(0), settings().getLong(LAST_DATE, 0));

        // Another start on the same day shows no dialog and changes neither count.
        assertNull(rewardDialog(startMenu()));
        assertEquals(6, hints.getHints(HintType.REGULAR_HINT));
        assertEquals(5, hints.getHints(HintType.TARGETED_HINT));

        // A last visit yesterday continues the streak: day 1 grants two targeted hints (5 to 7)
        // and stores day 1.
        settings().edit().putLong(LAST_DATE, dateNumber(1)).commit();
        DailyRewardDialog next = rewardDialog(startMenu());
        assertEquals(1, next.requireArguments().getInt("currentDay"));
        assertEquals(7, hints.getHints(HintType.TARGETED_HINT));
        assertEquals(1, settings().getInt(DAY, -1));

        // A last visit two days ago breaks the streak, so it goes back to day 0, which grants a
        // regular hint again (6 to 7) and stores 0.
        settings().edit().putLong(LAST_DATE, dateNumber(2)).commit();
        DailyRewardDialog restart = rewardDialog(startMenu());
        assertEquals(0, restart.requireArguments().getInt("currentDay"));
        assertEquals(7, hints.getHints(HintType.REGULAR_HINT));
        assertEquals(0, settings().getInt(DAY, -1));
    }

    /**
     * Counts are kept per type, are not clamped (5 - 7 = -2) and persist, since fresh HintStorage
     * instances read the same values.
     */
    @Test
    public void hintStorageCountsPerType() {
        assertEquals(5, hints.getHints(HintType.REGULAR_HINT));
        assertEquals(5, hints.getHints(HintType.TARGETED_HINT));
        hints.addHints(HintType.REGULAR_HINT, 3);
        assertEquals(8, hints.getHints(HintType.REGULAR_HINT));
        assertEquals(5, hints.getHints(HintType.TARGETED_HINT));
        hints.addHints(HintType.TARGETED_HINT, -7);
        assertEquals(-2, hints.getHints(HintType.TARGETED_HINT));
        hints.setHints(HintType.REGULAR_HINT, 0);
        assertEquals(0, new HintStorage(ctx).getHints(HintType.REGULAR_HINT));
        assertEquals(-2, new HintStorage(ctx).getHints(HintType.TARGETED_HINT));
    }
}
