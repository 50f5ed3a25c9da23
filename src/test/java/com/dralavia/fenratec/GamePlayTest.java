/*
 * Robolectric tests that drive GamePlay the way a user would: they open it from the menu's play
 * button, read the clock and info text, change settings through the options dialog, and confirm
 * purchase and exit dialogs. CountdownTimer and DictionaryLoader are also checked on their own.
 * setUp fixes the theme and marks today's daily reward as already given, so hint counts start
 * unchanged. Time moves by idling the paused main looper, and helpers poll in real time while the
 * dictionary loads.
 */
package com.dralavia.fenratec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.BillingClient;
import com.dralavia.fenratec.billing.Market;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.dialog.OldUsersHintDialogFragment;
import app.dialog.RemoveAdsDialogFragment;
import app.fenratec.core.CountdownTimer;
import game.support.DictionaryLoader;
import game.support.HintStorage;
import game.support.HintType;
import pellenix.Sale500HintsDialog;
import pellenix.SaleComboDialog;
import pellenix.SaleRemoveAdsDialog;
import pellenix.SaleTarget250HintsDialog;

@RunWith(RobolectricTestRunner.class)
public class GamePlayTest {
    private static final String PKG = "com.dralavia.fenratec.";

    @Before
    public void setUp() {
        // Each test starts with an empty purchase history in the billing client.
        BillingClient.setPurchaseHistory();
        Calendar today = Calendar.getInstance();
        // Both theme flags are set so GamePlay opens in the coloured theme. The last date is
        // stored as year * 10000 + month * 100 + day for today, the same form DailyRewardManager
        // builds, so opening the menu grants no daily hints.
        settings().edit().putBoolean(PKG + "themeselected", true)
                .putBoolean(PKG + "newthemeselected", true)
                .putLong(PKG + "daily.lastdate", today.get(Calendar.YEAR) * 10000L
                        + (today.get(Calendar.MONTH) + 1) * 100L + today.get(Calendar.DAY_OF_MONTH))
                .commit();
    }

    @Test
    public void playOpensThemedGameWhoseSettingsCountdownAndBackWork() {
        GamePlay game = startFromMenu();
        View layout = game.findViewById(R.id.gamePlayLayout);
        // The coloured theme paints a plain colour, so the background is a ColorDrawable here.
        assertEquals(Color.parseColor("#DDDCCB"), ((ColorDrawable) layout.getBackground()).getColor());
        // No dictionary or time choice is stored, so both defaults apply and the clock starts at
        // three minutes.
        assertTimeLeft(game, 180);
        // The word count appears only after the loader answers, so the test waits for it.
        awaitText(game, "Common words, 3 min\n35 words");
        // One second of looper time is one tick, so 2:59 or 2:58 is accepted.
        idle(Duration.ofSeconds(1));
        assertTimeLeft(game, 179);

        game.findViewById(R.id.gamePlaySettings).performClick();
        idle(Duration.ZERO);
        Dialog options = ShadowDialog.getLatestDialog();
        // Picks the rare dictionary, the five-minute limit and the wooden theme, then confirms.
        for (int id : new int[]{R.id.extendedDictionary, R.id.timerExtended, R.id.wood_circle, R.id.btnok}) {
            options.findViewById(id).performClick();
        }
        idle(Duration.ZERO);
        assertFalse(options.isShowing());
        // Choosing the wooden circle clears the coloured-theme flag in SETTINGS.
        assertFalse(settings().getBoolean(PKG + "newthemeselected", true));
        assertEquals(R.drawable.bg_wood, shadowOf(layout.getBackground()).getCreatedFromResId());
        // Confirming restarts the countdown from five minutes.
        assertTimeLeft(game, 300);
        awaitText(game, "Rare words, 5 min\n35 words");

        // After 299 more seconds, one second remains and the result dialog must not exist yet.
        idle(Duration.ofSeconds(299));
        assertTimeLeft(game, 1);
        assertNull(game.getSupportFragmentManager().findFragmentByTag("GameResult"));
        // The last second ends the timer: the clock reads 0:00 and GameResult shows the time-up
        // text.
        idle(Duration.ofSeconds(1));
        assertEquals("0:00", text(game, R.id.gameTimeText));
        Dialog result = dialogOf(game, "GameResult");
        assertEquals(game.getString(R.string.time_up), ((TextView) result.findViewById(R.id.dialog_global_text)).getText().toString());
        result.findViewById(R.id.btn_result_ok).performClick();
        idle(Duration.ZERO);
        assertNull(game.getSupportFragmentManager().findFragmentByTag("GameResult"));

        // Back is sent as a down and up pair, as a real key press is.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(Duration.ZERO);
        // The activity survives the back press until the exit dialog's OK is clicked.
        assertFalse(game.isFinishing());
        dialogOf(game, "ExitDialog").findViewById(R.id.exitDialogOkBtn).performClick();
        idle(Duration.ZERO);
        assertTrue(game.isFinishing());
    }

    @Test
    public void removeAdsStartsUnpaidPurchaseAndOldUsersHintOpensMarket() {
        GamePlay game = startFromMenu();
        // OK on the remove-ads dialog only launches the purchase flow; with nothing completed, the
        // ads flag stays false and regular hints stay at 5.
        show(game, new RemoveAdsDialogFragment(), "RemoveAds").findViewById(R.id.exitDialogOkBtn).performClick();
        idle(Duration.ZERO);
        assertEquals(PKG + "remove_ads_new", BillingClient.getLastLaunchedProductId());
        assertFalse(settings().getBoolean(PKG + "doesadsremoved.NEED_TO_REMOVE_ADS", false));
        assertEquals(5, new HintStorage(game).getHints(HintType.REGULAR_HINT));
        assertNull(game.getSupportFragmentManager().findFragmentByTag("RemoveAds"));

        // OK on the old-users hint dialog opens the Market screen and closes the dialog.
        show(game, new OldUsersHintDialogFragment(), "OldUsers").findViewById(R.id.exitDialogOkBtn).performClick();
        idle(Duration.ZERO);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(Market.class.getName(), started.getComponent().getClassName());
        assertNull(game.getSupportFragmentManager().findFragmentByTag("OldUsers"));
    }

    @Test
    public void saleDialogsBuyButtonsHandTheirProductToBilling() {
        GamePlay game = startFromMenu();
        DialogFragment[] sales = {new Sale500HintsDialog(), new SaleComboDialog(),
                new SaleRemoveAdsDialog(), new SaleTarget250HintsDialog()};
        // Product ids match the dialogs above by index and are launched with the package prefix.
        String[] products = {"sale500_new", "combo_sale_new", "remove_ads_new_sale", "buynewtarget250_sale"};
        for (int i = 0; i < sales.length; i++) {
            show(game, sales[i], "Sale" + i).findViewById(R.id.exitDialogOkBtn).performClick();
            idle(Duration.ZERO);
            assertEquals(PKG + products[i], BillingClient.getLastLaunchedProductId());
            assertNull(game.getSupportFragmentManager().findFragmentByTag("Sale" + i));
        }
    }

    @Test
    public void countdownTicksFinishesAndStopsWhenCancelledInTick() {
        List<String> events = new ArrayList<>();
        // 2500 ms in one-second steps ticks at 2500 and 1500, then finishes with no tick for the
        // last 500 ms.
        new RecordingTimer(2500, events, 0).start();
        idle(Duration.ofSeconds(5));
        assertEquals(List.of("tick 2500", "tick 1500", "finish"), events);

        events.clear();
        // Cancelling from inside onTick at 4000 ms stops every later tick and the finish call.
        new RecordingTimer(5000, events, 4000).start();
        idle(Duration.ofSeconds(10));
        assertEquals(List.of("tick 5000", "tick 4000"), events);

        events.clear();
        // A zero duration calls onFinish straight from start, before any idling, and never ticks.
        new RecordingTimer(0, events, 0).start();
        assertEquals(List.of("finish"), events);
    }

    @Test
    public void dictionaryLoaderReadsWordDescriptionPairsInOrderBasicMainRare() {
        List<HashMap<String, String>> loaded = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        new DictionaryLoader(app, new DictionaryLoader.LoadListener() {
            public void onLoadStart() {
            }

            public void onProgress(int i) {
            }

            public void onLoadFinished(HashMap<String, String> basic, HashMap<String, String> main,
                                       HashMap<String, String> rare) {
                loaded.add(basic);
                loaded.add(main);
                loaded.add(rare);
            }
        }).execute();
        // The listener fills the list in one call, so a non-empty list means all three maps have
        // arrived.
        await(() -> !loaded.isEmpty());
        // The child dictionary holds 35 entries, the count the game screen shows.
        assertEquals(35, loaded.get(0).size());
        assertEquals("A small furry pet that purrs and catches mice.", loaded.get(0).get("cat"));
        assertEquals("A place where people buy and sell goods.", loaded.get(1).get("market"));
        assertEquals("A soft, gentle breeze.", loaded.get(2).get("zephyr"));
        // Sampled words stay in their own dictionary, so the maps are kept apart.
        assertFalse(loaded.get(1).containsKey("cat") || loaded.get(2).containsKey("market"));
    }

    /**
     * Records each callback as text and cancels itself on the first tick at or below cancelAt;
     * with cancelAt 0, the first case's ticks of 2500 and 1500 never reach it.
     */
    private static class RecordingTimer extends CountdownTimer {
        private final List<String> events;
        private final long cancelAt;

        RecordingTimer(long millis, List<String> events, long cancelAt) {
            super(millis, 1000);
            this.events = events;
            this.cancelAt = cancelAt;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            events.add("tick " + millisUntilFinished);
            if (millisUntilFinished <= cancelAt) {
                cancel();
            }
        }

        @Override
        public void onFinish() {
            events.add("finish");
        }
    }

    private static SharedPreferences settings() {
        // Mode 0 is MODE_PRIVATE, the mode the app code uses for SETTINGS.
        return RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGS", 0);
    }

    private static GamePlay startFromMenu() {
        // Going through the menu checks that the play button launches GamePlay, and the game is
        // then built from that same intent.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.playbutton).performClick();
        idle(Duration.ZERO);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(GamePlay.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GamePlay.class, intent).setup().get();
    }

    private static Dialog show(GamePlay game, DialogFragment dialog, String tag) {
        dialog.show(game.getSupportFragmentManager(), tag);
        idle(Duration.ZERO);
        return dialogOf(game, tag);
    }

    private static Dialog dialogOf(GamePlay game, String tag) {
        // Fails with the tag as its message when no fragment has that tag, and also when the
        // fragment's dialog isn't showing.
        DialogFragment fragment = (DialogFragment) game.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        assertTrue(fragment.getDialog().isShowing());
        return fragment.getDialog();
    }

    private static String text(GamePlay game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /**
     * Accepts the full value or one second less, since the first tick may already have run; for
     * 180 that is 3:00 or 2:59.
     */
    private static void assertTimeLeft(GamePlay game, int seconds) {
        String shown = text(game, R.id.gameTimeText);
        String full = String.format("%d:%02d", seconds / 60, seconds % 60);
        String started = String.format("%d:%02d", (seconds - 1) / 60, (seconds - 1) % 60);
        assertTrue(shown, shown.equals(full) || shown.equals(started));
    }

    private static void awaitText(GamePlay game, String expected) {
        await(() -> expected.equals(text(game, R.id.gameInfoText)));
        assertEquals(expected, text(game, R.id.gameInfoText));
    }

    /**
     * Idles the main looper and sleeps 10 ms in turn until the condition holds or five seconds of
     * real time pass. It never fails by itself, so callers assert afterwards.
     */
    private static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void idle(Duration duration) {
        // Advances the paused looper's clock by the duration and runs everything due, which is
        // what drives the countdown ticks.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
