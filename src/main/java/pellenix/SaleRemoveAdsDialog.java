/*
 * Shows an offer dialog for the REMOVE_ADS_SALE product, built from the dialog_sale_remove_ads
 * layout. onCreateDialog does all the setup. It inflates the layout, keeps the views in fields,
 * sizes their text through ScreenSize.scaleForScreen and adds click handlers. The close cross and
 * OK button dismiss, while the buy button asks GamePlay.billingHelper to buy REMOVE_ADS_SALE and
 * then dismisses. A theme flag from preferences then picks the argument to applyTheme, which
 * restyles the stored views with either colour or wood drawables and text colours.
 */
package pellenix;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.dralavia.fenratec.GamePlay;
import com.dralavia.fenratec.R;
import com.dralavia.fenratec.billing.PurchaseManager;
import game.support.ScreenSize;

/**
 * The view fields are package-visible. They are null until onCreateDialog fills them, and they
 * point to the views of the most recently built dialog.
 */
public class SaleRemoveAdsDialog extends DialogFragment {
    private final int initialState;
    TextView messageView;
    TextView titleView;
    TextView oldPriceText;
    TextView buyButton;
    TextView okButton;
    SharedPreferences prefs;
    ImageView backgroundView;
    ImageView closeButton;


    public SaleRemoveAdsDialog() {
        this.initialState = 0;
    }

    /**
     * The steps must run in this order: views are looked up before they are sized, wired and
     * themed, and the Dialog is created before its window gets a background.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The theme flag read below comes from this "SETTINGS" file.
        prefs = getActivity().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        // Inflated without a parent because the builder attaches the view through setView.
        View dialogLayout = requireActivity().getLayoutInflater().inflate(R.layout.dialog_sale_remove_ads, null);
        this.backgroundView = (ImageView) dialogLayout.findViewById(R.id.dialog_bg);
        this.titleView = (TextView) dialogLayout.findViewById(R.id.settings_dialog_title);
        this.closeButton = (ImageView) dialogLayout.findViewById(R.id.closeCross);
        this.messageView = (TextView) dialogLayout.findViewById(R.id.dialog_global_text);
        // The purchasing button has the ID exitDialogOkBtn and the dismiss-only button
        // btn_result_ok. Swapping the IDs swaps what the two buttons do.
        this.buyButton = (TextView) dialogLayout.findViewById(R.id.exitDialogOkBtn);
        this.okButton = (TextView) dialogLayout.findViewById(R.id.btn_result_ok);
        // The old-price view gets only a text size here, and no text is set on any view in this
        // class.
        this.oldPriceText = (TextView) dialogLayout.findViewById(R.id.oldRemoveAdsPriceTxt);
        // This WindowManager is shared by all five scaleForScreen calls below, so each size comes
        // from the same window service.
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // The scaled base sizes are in dp: 25 for the title, 18 for the message and old price,
        // and 22 for the buttons.
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(windowManager, 25));
        this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(windowManager, 18));
        this.buyButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(windowManager, 22));
        this.okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(windowManager, 22));
        this.oldPriceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(windowManager, 18));
        // Lets the message text scroll by touch within the view when it does not fit.
        this.messageView.setMovementMethod(new ScrollingMovementMethod());
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        this.okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        this.buyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The ordinal of REMOVE_ADS_SALE is passed, so the number depends on the
                // constant's place in PurchaseManager.ProductId, and reordering the enum changes
                // it. dismiss runs right after purchaseProduct returns, regardless of its outcome.
                GamePlay.billingHelper.purchaseProduct(PurchaseManager.ProductId.REMOVE_ADS_SALE.ordinal());
                dismiss();
            }
        });
        builder.setView(dialogLayout);
        Dialog dialog = builder.create();
        // Fully transparent, so only the layout's own background images show, not the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With no stored value, getBoolean returns false and the dialog gets applyTheme(-1), the
        // wood look. A stored true gives -2, the colour look.
        if (this.prefs.getBoolean("com.dralavia.fenratec.newthemeselected", false)) {
            applyTheme(-2);
        } else {
            applyTheme(-1);
        }
        return dialog;
    }

    // -2 selects the colour theme, any other value the wood theme
    public void applyTheme(int theme) {
        // Both branches write the same six backgrounds and two text colours, so a call fully
        // replaces any earlier theme, and oldPriceText's colour is untouched either way. It needs
        // the view fields set and getContext() non-null, as when onCreateDialog calls it.
        if (theme == -2) {
            this.backgroundView.setBackgroundResource(R.drawable.dialogue_bg_bottom);
            this.titleView.setBackgroundResource(R.drawable.dialogue_top);
            this.messageView.setBackgroundResource(R.drawable.dialg_hole_color);
            this.buyButton.setBackgroundResource(R.drawable.new_blue_buttons_bg);
            this.okButton.setBackgroundResource(R.drawable.new_blue_buttons_bg);
            this.closeButton.setBackgroundResource(R.drawable.x_color);
            this.messageView.setTextColor(ContextCompat.getColor(getContext(), R.color.dialog_text_color_colortheme));
            this.titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.dialog_top_text_color_colortheme));
            // Returning here prevents the wood settings below from overwriting the colour theme.
            return;
        }
        this.backgroundView.setBackgroundResource(R.drawable.dialogue_bg_wood);
        this.titleView.setBackgroundResource(R.drawable.dialogue_top_wood);
        this.messageView.setBackgroundResource(R.drawable.dialg_hole_wood);
        this.buyButton.setBackgroundResource(R.drawable.old_buttons_bg);
        this.okButton.setBackgroundResource(R.drawable.old_buttons_bg);
        this.closeButton.setBackgroundResource(R.drawable.close_wood);
        this.messageView.setTextColor(ContextCompat.getColor(getContext(), R.color.dialog_text_color_wood));
        this.titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.dialog_top_text_color_wood));
    }
}
