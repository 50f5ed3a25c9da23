/*
 * Shows the in-app store screen: six regular-hint packs, six targeted-hint packs and a remove-ads
 * offer, each with a label and a buy button. onCreate binds the views, wires every one to this
 * activity's click handler, shows prices from PurchaseManager.PRICES, then sizes text and applies
 * the theme. onClick maps the tapped view's id to a product index and hands it to PurchaseManager.
 * PurchaseManager reports back through the TimerListener callbacks: the ad buttons are hidden when
 * ads are removed, and the screen closes once a purchase is granted.
 */
package com.dralavia.fenratec.billing;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dralavia.fenratec.R;

import game.support.ScreenSize;
import app.fenratec.core.TimerListener;

/**
 * Implements TimerListener so PurchaseManager can call back into this screen when a purchase is
 * granted or ads are removed.
 */
public class Market extends AppCompatActivity implements View.OnClickListener, TimerListener {
    public View divider;
    private PurchaseManager billing;
    private SharedPreferences prefs;
    public ConstraintLayout rootLayout;
    /**
     * The views are held in static fields and reassigned on every onCreate, so they point at the
     * most recently created screen.
     */
    public static Button buyRemoveAdsButton,noAdsButton;
    /**
     * Label ids and button ids are parallel arrays: the same index names one pack, and that index
     * is also the product index passed to purchaseProduct.
     */
    public static int[] randomHintTextIds = {R.id.randomhint10, R.id.randomhint25, R.id.randomhint50, R.id.randomhint100, R.id.randomhint250, R.id.randomhint500};
    public static int[] randomHintButtonIds = {R.id.randomHintButton10, R.id.randomHintButton25, R.id.randomHintButton50, R.id.randomHintButton100, R.id.randomHintButton250, R.id.randomHintButton500};

    /**
     * Targeted packs also run in parallel, but their product index is offset by the six regular
     * packs, so index 0 here is product 6.
     */
    public static int[] targetHintTextIds = {R.id.targetHint5, R.id.targetHint13, R.id.targetHint25, R.id.targetHint50, R.id.targetHint125, R.id.targetHint250};
    public static int[] targetButtonIds = {R.id.targetButton5, R.id.targetButton13, R.id.targetButton25, R.id.targetButton50, R.id.targetButton125, R.id.targetButton250};
    public static TextView[] randomHintTexts, targetHintTexts;
    public static Button[] randomBuyButtons, targetBuyButtons;
    public TextView randomHintTitle,targetHintTitle;
    public static TextView  marketTitle;
    public static ImageView backButton;
    /**
     * Order matters: the views must be bound before applyTextSizes and applyTheme touch them, and
     * applyTheme sets prefs, which onStart reads later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market);
        // Opening the billing connection here starts loading product details in the background, so
        // buying can only proceed once that load has finished.
        billing = new PurchaseManager(this);
        // The four arrays are sized 6 to match the id tables above; a longer id table would need
        // these sizes changed too.
        randomBuyButtons = new Button[6];
        targetBuyButtons = new Button[6];
        randomHintTexts = new TextView[6];
        targetHintTexts = new TextView[6];
        this.rootLayout = findViewById(R.id.marketLayout);
        backButton = findViewById(R.id.btn_back);
        marketTitle =  findViewById(R.id.marketTxt);
        noAdsButton = findViewById(R.id.noads);
        buyRemoveAdsButton =  findViewById(R.id.buyRemoveadsBtn);
        divider =  findViewById(R.id.view);
        randomHintTitle =  findViewById(R.id.randomHintTxt);
        targetHintTitle =  findViewById(R.id.targetHintTxt);
        // The label and the button of a pack both act as buy targets, so onClick accepts either
        // id.
        for (int i = 0; i < 6; i++) {
            randomHintTexts[i] = findViewById(randomHintTextIds[i]);
            randomBuyButtons[i] = findViewById(randomHintButtonIds[i]);
            targetHintTexts[i] = findViewById(targetHintTextIds[i]);
            targetBuyButtons[i] = findViewById(targetButtonIds[i]);
            randomBuyButtons[i].setOnClickListener(this);
            randomHintTexts[i].setOnClickListener(this);
            targetHintTexts[i].setOnClickListener(this);
            targetBuyButtons[i].setOnClickListener(this);
            // Regular button i shows PRICES[i]; for example, index 2 (the 50-hint pack) shows
            // "$2.99".
            randomBuyButtons[i].setText(PurchaseManager.PRICES[i]);
            // Targeted button i shows PRICES[i + 6]; for example, index 1 (the 13-hint pack) shows
            // PRICES[7], "$1.99".
            targetBuyButtons[i].setText(PurchaseManager.PRICES[i + randomBuyButtons.length]);
        }
        noAdsButton.setOnClickListener(this);
        buyRemoveAdsButton.setOnClickListener(this);
        // Back simply closes the screen; it does not go through onClick.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Text sizes come from ScreenSize.scaleForScreen applied to base sizes: 25 for the title
        // and the no-ads button, 18 for section titles, 16 for the rest.
        applyTextSizes();
        applyTheme();
    }

    /**
     * Every size is in dip units, scaled for the current window from a fixed base value.
     */
    private void applyTextSizes() {
        marketTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                ScreenSize.scaleForScreen(getWindowManager(),25));
        for (int i = 0; i < 6; i++) {
            randomHintTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    ScreenSize.scaleForScreen(getWindowManager(),16));
            randomBuyButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    ScreenSize.scaleForScreen(getWindowManager(),16));
        }
        for (int i = 0; i < 6; i++) {
            targetHintTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    ScreenSize.scaleForScreen(getWindowManager(),16));
            targetBuyButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    ScreenSize.scaleForScreen(getWindowManager(),16));
        }
        noAdsButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                ScreenSize.scaleForScreen(getWindowManager(),25));
        buyRemoveAdsButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                ScreenSize.scaleForScreen(getWindowManager(),16));
        randomHintTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                ScreenSize.scaleForScreen(getWindowManager(),18));
        targetHintTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                ScreenSize.scaleForScreen(getWindowManager(),18));
    }

    /**
     * INVISIBLE rather than GONE keeps the buttons' space, so the layout around them does not
     * shift.
     */
    public void hideAdButtons(){
        buyRemoveAdsButton.setVisibility(View.INVISIBLE);
        noAdsButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Background tables are indexed like the pack arrays, with two packs sharing each tier:
     * indexes 0–1 use tier 1, 2–3 tier 2 and 4–5 tier 3.
     */
    public static int[] hintColorIds = {R.drawable.hint_1_color, R.drawable.hint_1_color, R.drawable.hint_2_color, R.drawable.hint_2_color, R.drawable.hint_3_color, R.drawable.hint_3_color};
    public static int[] targetHintColorIds = {R.drawable.target_h_1_color, R.drawable.target_h_1_color, R.drawable.target_h_2_color, R.drawable.target_h_2_color, R.drawable.target_h_3_color, R.drawable.target_h_3_color};
    public static int[] hintWoodIds = {R.drawable.hint_1_wood, R.drawable.hint_1_wood, R.drawable.hint_2_wood, R.drawable.hint_2_wood, R.drawable.hint_3_wood, R.drawable.hint_3_wood};
    public static int[] targetHintWoodIds = {R.drawable.target_h_1_wood, R.drawable.target_h_1_wood, R.drawable.target_h_2_wood, R.drawable.target_h_2_wood, R.drawable.target_h_3_wood, R.drawable.target_h_3_wood};
    /**
     * Picks the flat-colour set or the wood set of backgrounds from one saved flag, and shows the
     * divider only with the colour set.
     */
    public void applyTheme() {

        // This is also where prefs is assigned; onStart relies on it having run.
        prefs = getSharedPreferences("SETTINGS", MODE_PRIVATE);
        // The flag defaults to false, so with no saved choice the wood set is used.
        if (prefs.getBoolean("com.dralavia.fenratec.newthemeselected", false)) {
            for (int i = 0; i < 6; i++) {
                randomHintTexts[i].setBackgroundResource(hintColorIds[i]);
                targetHintTexts[i].setBackgroundResource(targetHintColorIds[i]);
                randomBuyButtons[i].setBackgroundResource(R.drawable.market_buybutton_color);
                targetBuyButtons[i].setBackgroundResource(R.drawable.market_buybutton_color);
                backButton.setBackgroundResource(R.drawable.market_back_btn_xml_color);
                noAdsButton.setBackgroundResource(R.drawable.no_ads_color);
                buyRemoveAdsButton.setBackgroundResource(R.drawable.market_buybutton_color);
                rootLayout.setBackgroundColor(Color.parseColor("#DDDCCB"));
                divider.setVisibility(View.VISIBLE);
            }
        } else {
            // The wood branch sets a drawable background on the root layout, while the colour
            // branch sets a plain colour.
            for (int i = 0; i < 6; i++) {
                randomHintTexts[i].setBackgroundResource(hintWoodIds[i]);
                targetHintTexts[i].setBackgroundResource(targetHintWoodIds[i]);
                randomBuyButtons[i].setBackgroundResource(R.drawable.market_buybutton_wood);
                targetBuyButtons[i].setBackgroundResource(R.drawable.market_buybutton_wood);
                backButton.setBackgroundResource(R.drawable.market_back_btn_xml_wood);
                noAdsButton.setBackgroundResource(R.drawable.no_ads_wood);
                buyRemoveAdsButton.setBackgroundResource(R.drawable.market_buybutton_wood);
                rootLayout.setBackgroundResource(R.drawable.bg_wood);
                divider.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Called by PurchaseManager after a successful grant; closing the store returns the user to
     * the previous screen.
     */
    @Override
    public void onPurchaseGranted() {
        finish();
    }

    /**
     * Called when remove-ads is bought or found in purchase history, so the offer disappears
     * without a restart.
     */
    @Override
    public void onAdsRemoved() {
        hideAdButtons();
    }

    /**
     * Tests the clicked id against every table; a view matches at most one entry, so one tap
     * starts at most one purchase flow.
     */
    @Override
    public void onClick(View v) {
        // Regular packs use their own index as the product index, for example randomHintButton25
        // at index 1 buys product 1, "buynew25".
        for (int i = 0; i < randomHintButtonIds.length; i++) {
            if (v.getId() == randomHintTextIds[i] || v.getId() == randomHintButtonIds[i]) {
                billing.purchaseProduct(i);
            }
        }
        // Targeted packs add 6, for example targetButton50 at index 3 buys product 9,
        // "buynewtarget50".
        for (int i = 0; i < targetButtonIds.length; i++) {
            if (v.getId() == targetButtonIds[i] || v.getId() == targetHintTextIds[i]) {
                billing.purchaseProduct(randomHintButtonIds.length + i);
            }
        }
        // Both ad controls buy the REMOVE_ADS product, ordinal 12, which maps to "remove_ads_new".
        if (v.getId() == R.id.noads || v.getId() == R.id.buyRemoveadsBtn) {
            billing.purchaseProduct(PurchaseManager.ProductId.REMOVE_ADS.ordinal());
        }
    }

    /**
     * Re-checks the saved flag each time the screen becomes visible, so ad buttons stay hidden
     * once ads have been removed.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // prefs was set by applyTheme during onCreate, which always runs before onStart.
        if (prefs.getBoolean("com.dralavia.fenratec.doesadsremoved.NEED_TO_REMOVE_ADS", false)) {
            hideAdButtons();
        }
    }

}
