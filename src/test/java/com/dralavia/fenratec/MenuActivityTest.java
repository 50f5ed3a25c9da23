/*
 * Robolectric tests drive MenuActivity through its launcher intent and check the menu's themes,
 * dialogs, started activities, stored preferences, reminder alarms and ad consent handling. setUp
 * runs AsyncTasks inline and stamps today's date as the last daily reward date. launch then builds
 * the activity and can first mark the theme as already chosen. Results are read back from the
 * SETTINGS and Scores preference files, from Robolectric shadows (backgrounds, started intents,
 * alarms and dialogs) and from ad request extras. After each click the main looper is idled, so
 * work the activity posted has run before anything is asserted.
 */
package com.dralavia.fenratec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;


import com.android.billingclient.api.BillingClient;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import game.support.ConsentManager;
import game.support.HintStorage;
import game.support.HintType;

import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    /**
     * Prefix shared by the preference keys and intent extras that the app reads and writes.
     */
    private static final String P = "com.dralavia.fenratec.";
    private static final String CONTINUE = P + "is.continue_new";
    private static final String CHANGED = P + "issettingschanged";
    private static final String NEW_THEME = P + "newthemeselected";
    private static final String THEME_SELECTED = P + "themeselected";

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        BillingClient.setPurchaseHistory();
        // Runs AsyncTask work inline on the calling thread, so its results are in place when the
        // activity call or idle() returns; tearDown undoes this.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Calendar c = Calendar.getInstance();
        // Builds the date number the app stores: year*10000 + (month+1)*100 + day, with +1 because
        // Calendar counts months from 0. Storing today's value marks the daily reward as already
        // taken, so it neither shows its dialog nor adds a hint; without it the hint count checked
        // in the first test would be one higher.
        long today = c.get(Calendar.YEAR) * 10000L + (c.get(Calendar.MONTH) + 1) * 100L + c.get(Calendar.DAY_OF_MONTH);
        settings().edit().putLong(P + "daily.lastdate", today).commit();
    }

    @After
    public void tearDown() {
        // Restores the default executor so the inline override does not carry into other tests.
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    private SharedPreferences settings() {
        return context.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
    }

    private SharedPreferences scores() {
        return context.getSharedPreferences("Scores", Context.MODE_PRIVATE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MenuActivity launch(boolean themeChosen) {
        // Without this flag the menu opens the first-theme dialog, which the second test relies
        // on.
        if (themeChosen) settings().edit().putBoolean(THEME_SELECTED, true).commit();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails if the manifest's launcher entry stops resolving to MenuActivity.
        assertEquals(MenuActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible; idle() then drains the work
        // the activity posted.
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class, launcher).setup().get();
        idle();
        return activity;
    }

    /**
     * Returns the resource id the view's background was inflated from, which tells the wood and
     * colour theme assets apart.
     */
    private static int bg(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private static void click(MenuActivity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        idle();
    }

    /**
     * True only when AdMob extras were attached and their npa value is "1", the non-personalised
     * ads flag.
     */
    private static boolean hasNpa(AdRequest r) {
        Bundle b = r.getNetworkExtrasBundle(AdMobAdapter.class);
        return b != null && "1".equals(b.getString("npa"));
    }

    /**
     * With the theme flag set but no new-theme choice stored, the menu uses the wood assets, logs
     * OLD_THEME, queries consent for publisher ids and loads a banner request marked
     * non-personalised. Storing the new-theme flag then makes a fresh launch use the colour assets
     * and log NEW_THEME.
     */
    @Test
    public void launcherOpensMenuInStoredThemeAndStartsServices() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AnalyticsApplication);
        MenuActivity a = launch(true);
        assertEquals(R.drawable.old_buttons_play, bg(a.findViewById(R.id.playbutton)));
        assertEquals(R.drawable.bg_wood, bg(a.findViewById(R.id.mainLayout)));
        assertEquals(R.drawable.title_wood, bg(a.findViewById(R.id.gameTitle)));
        assertTrue(FirebaseAnalytics.getInstance(a).getLoggedEventNames().contains("OLD_THEME"));
        assertEquals("pub-0000000000000000",
                ConsentInformation.getInstance(a).getLastRequestedPublisherIds());
        AdRequest request = ((AdView) a.findViewById(R.id.menuActivityAdView)).getLastRequest();
        assertNotNull(request);
        assertTrue(hasNpa(request));
        // The 5 default regular hints plus the 10 from this product give 15; the daily reward
        // stays out because of the date stamped in setUp.
        BillingClient.completePurchase(P + "buynew10");
        assertEquals(15, new HintStorage(a).getHints(HintType.REGULAR_HINT));

        settings().edit().putBoolean(NEW_THEME, true).commit();
        MenuActivity b = launch(true);
        assertEquals(R.drawable.new_buttons_play, bg(b.findViewById(R.id.playbutton)));
        assertEquals(R.drawable.title_color, bg(b.findViewById(R.id.gameTitle)));
        assertTrue(FirebaseAnalytics.getInstance(b).getLoggedEventNames().contains("NEW_THEME"));
    }

    @Test
    public void firstLaunchThemeDialogPreviewsAndStoresOnlyOnOk() {
        MenuActivity a = launch(false);
        // Reads the stored choice, false if the key is absent; the steps below end with the
        // opposite option selected, so any save would show up as a changed value.
        boolean picked = settings().getBoolean(NEW_THEME, false);
        Dialog d = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("firstTheme")).getDialog();
        assertTrue(d.isShowing());
        // Each theme button previews its assets at once, before anything is stored.
        click(d, R.id.wood_button);
        assertEquals(R.drawable.old_buttons_play, bg(a.findViewById(R.id.playbutton)));
        click(d, R.id.color_button);
        assertEquals(R.drawable.new_buttons_play, bg(a.findViewById(R.id.playbutton)));
        click(d, picked ? R.id.wood_button : R.id.color_button);
        // Dismissing with the cross must discard the selection and leave themeselected unset, so
        // the dialog opens again on the next launch.
        click(d, R.id.closeCross);
        assertFalse(d.isShowing());
        assertEquals(picked, settings().getBoolean(NEW_THEME, false));
        assertFalse(settings().contains(THEME_SELECTED));

        MenuActivity b = launch(false);
        picked = settings().getBoolean(NEW_THEME, false);
        d = ((DialogFragment) b.getSupportFragmentManager().findFragmentByTag("firstTheme")).getDialog();
        click(d, picked ? R.id.wood_button : R.id.color_button);
        click(d, R.id.btn_result_ok);
        // Defaulting to picked makes this fail if OK wrote nothing, since only a stored !picked
        // can match.
        assertEquals(!picked, settings().getBoolean(NEW_THEME, picked));
        assertTrue(settings().getBoolean(THEME_SELECTED, false));
    }

    /**
     * A saved game is continued only when the settings have not changed since it was saved, and
     * every Play click clears the changed flag.
     */
    @Test
    public void playContinuesOnlySavedGameWithUnchangedSettings() {
        MenuActivity a = launch(true);
        scores().edit().putBoolean(CONTINUE, true).commit();
        settings().edit().putBoolean(CHANGED, true).commit();
        // The first click sees CHANGED true and starts a new game, then clears the flag, so the
        // second click continues; the order of the two values matters.
        boolean[] expected = {false, true};
        for (boolean continues : expected) {
            click(a, R.id.playbutton);
            Intent started = shadowOf(a).getNextStartedActivity();
            assertEquals(GamePlay.class.getName(), started.getComponent().getClassName());
            // The default is the opposite of the expected value, so a missing extra fails instead
            // of passing.
            assertEquals(continues, started.getBooleanExtra(CONTINUE, !continues));
            assertFalse(settings().getBoolean(CHANGED, true));
        }
        // With no saved game, Play starts a new one even though the settings are now unchanged.
        scores().edit().putBoolean(CONTINUE, false).commit();
        click(a, R.id.playbutton);
        assertFalse(shadowOf(a).getNextStartedActivity().getBooleanExtra(CONTINUE, true));
    }

    /**
     * Runs Cancel and then OK with the same choices: child dictionary, timer off and colour
     * circle. Cancel must store nothing. OK must store the child dictionary, unlimited time, the
     * new theme and the changed flag. Cancel goes first so that values stored by OK cannot hide a
     * leak.
     */
    @Test
    public void settingsDialogStoresChoicesOnOkOnly() {
        MenuActivity a = launch(true);
        for (int button : new int[] {R.id.btncancel, R.id.btnok}) {
            click(a, R.id.gameSetttings);
            Dialog d = ShadowDialog.getLatestDialog();
            click(d, R.id.childDictionary);
            click(d, R.id.timerOff);
            click(d, R.id.color_circle);
            click(d, button);
            assertFalse(d.isShowing());
            boolean ok = button == R.id.btnok;
            assertEquals(ok ? P + "dictionary.child" : null, scores().getString(P + "dictionary.type", null));
            assertEquals(ok ? P + "time.unlimited" : null, scores().getString(P + "time.category", null));
            assertEquals(ok, settings().getBoolean(NEW_THEME, false));
            assertEquals(ok, settings().getBoolean(CHANGED, false));
        }
    }

    /**
     * OK in the rating dialog, found by its NoMoreHints tag, stores alreadyRated and opens the
     * app's store page through the market scheme; the view intent is read from the application's
     * shadow, not the activity's.
     */
    @Test
    public void rateOkStoresAlreadyRatedAndOpensStore() {
        MenuActivity a = launch(true);
        click(a, R.id.RaitingButton);
        Dialog d = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("NoMoreHints")).getDialog();
        click(d, R.id.btn_result_ok);
        assertTrue(settings().getBoolean("alreadyRated", false));
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.dralavia.fenratec", store.getDataString());
    }

    /**
     * Share wraps a plain-text ACTION_SEND that carries the store listing address inside an
     * ACTION_CHOOSER intent.
     */
    @Test
    public void shareOpensChooserForStoreUrl() {
        MenuActivity a = launch(true);
        click(a, R.id.share_button);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.dralavia.fenratec",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void eachMenuStartSetsReminderTwoDaysAheadAt19() {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // While exact alarms are disallowed, the first start schedules nothing.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        ActivityController<MenuActivity> c = Robolectric.buildActivity(MenuActivity.class).setup();
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        for (int i = 0; i < 2; i++) {
            // Each stop/start cycle schedules the reminder again; seeing one alarm after both
            // cycles shows that a new start replaces the old alarm rather than adding one.
            c.pause().stop().start().resume();
            idle();
            List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
            assertEquals(1, alarms.size());
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.get(0);
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            Calendar expected = Calendar.getInstance();
            // The expected trigger is today plus two days, compared by DAY_OF_YEAR, at hour 19
            // local time.
            expected.add(Calendar.DAY_OF_MONTH, 2);
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            assertEquals(expected.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
            assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
            // The alarm's PendingIntent must target AlarmReceiver with the notification action,
            // the same broadcast the reminder test in OtherScreensTest sends.
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(P + "notification", fired.getAction());
            assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        }
    }

    @Test
    public void buildAdRequestAsksNonPersonalizedExceptEeaPersonalizedAndNonEeaUnknown() {
        MenuActivity a = launch(true);
        ConsentInformation info = ConsentInformation.getInstance(a);
        // Each row holds the in-EEA-or-unknown flag, the consent status and whether npa is
        // expected. Inside the EEA only PERSONALIZED consent gives personalised ads; outside it
        // only UNKNOWN does.
        Object[][] cases = {
                {true, ConsentStatus.PERSONALIZED, false},
                {true, ConsentStatus.NON_PERSONALIZED, true},
                {true, ConsentStatus.UNKNOWN, true},
                {false, ConsentStatus.PERSONALIZED, true},
                {false, ConsentStatus.NON_PERSONALIZED, true},
                {false, ConsentStatus.UNKNOWN, false},
        };
        for (Object[] c : cases) {
            info.setRequestLocationInEeaOrUnknown((Boolean) c[0]);
            info.setConsentStatus((ConsentStatus) c[1]);
            AdRequest r = ConsentManager.buildAdRequest(a);
            // The message names the failing row; requiring extras to be present exactly when npa
            // is expected shows that buildAdRequest attaches AdMob extras only to carry that flag.
            assertEquals(c[0] + " " + c[1], c[2], r.getNetworkExtrasBundle(AdMobAdapter.class) != null);
            assertEquals(c[2], hasNpa(r));
        }
    }
}
