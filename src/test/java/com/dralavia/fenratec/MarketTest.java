/*
 * Robolectric tests of the Market screen and its billing rules, driven through hooks on
 * BillingClient that set the purchase history, complete a purchase and report the last launched
 * product and the consumed tokens. They check that prices and product ids line up with the twelve
 * buy buttons and that a launched but unfinished purchase grants nothing. They also check that
 * completed purchases and history entries grant hints or remove ads according to the product. Hint
 * counts are read through HintStorage and the ads flag from SETTINGS.
 */
package com.dralavia.fenratec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;


import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.dralavia.fenratec.billing.Market;
import com.dralavia.fenratec.billing.PurchaseManager;

import game.support.HintStorage;
import game.support.HintType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class MarketTest {
    private static final String P = "com.dralavia.fenratec.";
    private static final String ADS_FLAG = P + "doesadsremoved.NEED_TO_REMOVE_ADS";
    /**
     * Ordered like buyButtons: the six regular-hint products, then the six targeted ones, each
     * launched with the prefix P.
     */
    private static final String[] BUY_IDS = {
            "buynew10", "buynew25", "buynew50", "buynew100", "buynew250", "buynew500",
            "buynewtarget5", "buynewtarget13", "buynewtarget25", "buynewtarget50",
            "buynewtarget125", "buynewtarget250"};

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void resetBilling() {
        // Each test starts with an empty purchase history.
        BillingClient.setPurchaseHistory();
        // These static button fields outlive an activity, so they are cleared to keep one test's
        // views from reaching the next.
        Market.noAdsButton = null;
        Market.buyRemoveAdsButton = null;
    }

    private Market startMarket() {
        Market market = Robolectric.buildActivity(Market.class).setup().get();
        // Runs the work the new activity posted to the main looper, so the effects of the stored
        // purchase history are visible before the test checks them.
        idle();
        return market;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int hints(HintType type) {
        return new HintStorage(ctx).getHints(type);
    }

    private boolean adsRemoved() {
        return ctx.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).getBoolean(ADS_FLAG, false);
    }

    private Button[] buyButtons(Market m) {
        // Index i holds the i-th regular-hint button and i + 6 the i-th targeted one, matching
        // BUY_IDS and PurchaseManager.PRICES.
        Button[] b = new Button[12];
        for (int i = 0; i < 6; i++) {
            b[i] = m.findViewById(Market.randomHintButtonIds[i]);
            b[i + 6] = m.findViewById(Market.targetButtonIds[i]);
        }
        return b;
    }

    @Test
    public void menuMarketButtonOpensMarketWithTwelvePrices() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.marketButton).performClick();
        idle();
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(Market.class.getName(), started.getComponent().getClassName());

        Market market = Robolectric.buildActivity(Market.class, started).setup().get();
        Button[] buttons = buyButtons(market);
        for (int i = 0; i < 12; i++) {
            // Each button's text is the price at its own index.
            assertEquals(PurchaseManager.PRICES[i], buttons[i].getText().toString());
        }
    }

    @Test
    public void buyClickLaunchesFlowAnsweredUnpaidAndGrantsNothing() {
        Market market = startMarket();
        // Taken before clicking, so the final check shows that no click consumed anything.
        int consumed = BillingClient.getConsumedPurchaseTokens().size();
        Button[] buttons = buyButtons(market);
        for (int i = 0; i < 12; i++) {
            buttons[i].performClick();
            assertEquals(P + BUY_IDS[i], BillingClient.getLastLaunchedProductId());
        }
        market.findViewById(R.id.noads).performClick();
        idle();
        assertEquals(P + "remove_ads_new", BillingClient.getLastLaunchedProductId());

        // Counts stay at the starting 5 and 5, because a launched flow without a completed
        // purchase grants nothing.
        assertEquals(5, hints(HintType.REGULAR_HINT));
        assertEquals(5, hints(HintType.TARGETED_HINT));
        assertFalse(adsRemoved());
        assertEquals(consumed, BillingClient.getConsumedPurchaseTokens().size());
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(market.isFinishing());
        assertEquals(View.VISIBLE, market.findViewById(R.id.noads).getVisibility());
    }

    @Test
    public void completedPurchaseIsConsumedGrantsHintsAndClosesMarket() {
        Market market = startMarket();
        // Completing buynew25 adds 25 to the starting 5 regular hints, giving 30; it also consumes
        // the token, shows the bought toast and closes the Market.
        Purchase purchase = BillingClient.completePurchase(P + "buynew25");
        idle();

        assertTrue(BillingClient.getConsumedPurchaseTokens().contains(purchase.getPurchaseToken()));
        assertEquals(30, hints(HintType.REGULAR_HINT));
        assertEquals(5, hints(HintType.TARGETED_HINT));
        assertEquals(ctx.getString(R.string.itemBought), ShadowToast.getTextOfLatestToast());
        assertFalse(adsRemoved());
        assertTrue(market.isFinishing());
    }

    @Test
    public void removeAdsPurchaseSetsFlagHidesAdButtonsAndClosesMarket() {
        Market market = startMarket();
        BillingClient.completePurchase(P + "remove_ads_new");
        idle();

        assertTrue(adsRemoved());
        // Both ad-removal buttons are made invisible, not gone.
        assertEquals(View.INVISIBLE, market.findViewById(R.id.noads).getVisibility());
        assertEquals(View.INVISIBLE, market.findViewById(R.id.buyRemoveadsBtn).getVisibility());
        assertTrue(market.isFinishing());
    }

    @Test
    public void adsProductInPurchaseHistorySetsFlagOnMarketStart() {
        // A history entry for the plain remove_ads product sets the flag when Market starts, but
        // unlike a fresh purchase it leaves the Market open.
        BillingClient.setPurchaseHistory(P + "buynew50", P + "remove_ads");
        Market market = startMarket();

        assertTrue(adsRemoved());
        assertEquals(View.INVISIBLE, market.findViewById(R.id.noads).getVisibility());
        assertEquals(View.INVISIBLE, market.findViewById(R.id.buyRemoveadsBtn).getVisibility());
        assertFalse(market.isFinishing());
    }

    @Test
    public void grantRulesByProduct() {
        BillingClient.setPurchaseHistory(P + "buynew50", P + "buynewtarget250_sale");
        startMarket();
        // Hint products in the history, sale ones included, leave the ads flag unset.
        assertFalse("hint products in history must not remove ads", adsRemoved());

        // Each row gives the product, the regular hints added, the targeted hints added and
        // whether the ads flag ends up set; combo_sale_new alone does both, adding 500 regular
        // hints and removing ads.
        Object[][] rules = {
                {"buynew10", 10, 0, false}, {"buynew25", 25, 0, false},
                {"buynew50", 50, 0, false}, {"buynew100", 100, 0, false},
                {"buynew250", 250, 0, false}, {"buynew500", 500, 0, false},
                {"buynewtarget5", 0, 5, false}, {"buynewtarget13", 0, 13, false},
                {"buynewtarget25", 0, 25, false}, {"buynewtarget50", 0, 50, false},
                {"buynewtarget125", 0, 125, false}, {"buynewtarget250", 0, 250, false},
                {"remove_ads_new", 0, 0, true}, {"remove_ads_new_sale", 0, 0, true},
                {"sale500_new", 500, 0, false}, {"combo_sale_new", 500, 0, true},
                {"buynewtarget250_sale", 0, 250, false}};
        for (Object[] r : rules) {
            String id = (String) r[0];
            // The flag is reset before each purchase so a row's last column reflects only that
            // purchase.
            ctx.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).edit().putBoolean(ADS_FLAG, false).commit();
            // Counts are taken before each purchase and compared as differences, because grants
            // add up across rows.
            int regular = hints(HintType.REGULAR_HINT);
            int targeted = hints(HintType.TARGETED_HINT);
            BillingClient.completePurchase(P + id);
            idle();
            assertEquals(id + " regular", regular + (int) r[1], hints(HintType.REGULAR_HINT));
            assertEquals(id + " targeted", targeted + (int) r[2], hints(HintType.TARGETED_HINT));
            assertEquals(id + " removes ads", r[3], adsRemoved());
        }
    }
}
