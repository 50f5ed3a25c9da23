/*
 * Builds an offer dialog from the dialog_sale_combo layout and styles it to match the player's
 * chosen theme. Setup happens in onCreateDialog. It inflates the layout, stores the views in
 * fields, scales their text with ScreenSize.scaleForScreen and attaches the click handlers. It
 * then creates the dialog with a transparent window, reads a preference flag and passes -2 or -1
 * to applyTheme. applyTheme only restyles the views already held in fields, so it relies on
 * onCreateDialog having filled them first.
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
 * Sale offer dialog for the COMBO_SALE product. The close cross and the OK button only dismiss it.
 * The buy button starts that purchase and then dismisses.
 */
public class SaleComboDialog extends DialogFragment {

    private final int initialState;
    /**
     * These package-visible view fields are null until onCreateDialog assigns them from the
     * inflated layout, and each new dialog creation replaces them.
     */
    TextView titleView;
    TextView messageView;
    TextView oldPriceText;
    TextView okButton;
    ImageView closeButton, backgroundView;
    SharedPreferences prefs;
    TextView buyButton;


    public SaleComboDialog() {
        this.initialState = 0;
    }

    /**
     * Steps run in a fixed order: look up the views, then size and wire them, then create the
     * Dialog, then set its window background and theme. Each step uses what the previous one
     * produced.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The theme flag read below comes from this "SETTINGS" file.
        this.prefs = getActivity().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        // A null parent is passed because the view is handed to the builder via setView rather
        // than attached to a parent here.
        View dialogLayout = requireActivity().getLayoutInflater().inflate(R.layout.dialog_sale_combo, null);
        this.backgroundView = (ImageView) dialogLayout.findViewById(R.id.dialog_bg);
        this.titleView = (TextView) dialogLayout.findViewById(R.id.settings_dialog_title);
        this.closeButton = (ImageView) dialogLayout.findViewById(R.id.closeCross);
        this.messageView = (TextView) dialogLayout.findViewById(R.id.dialog_global_text);
        // exitDialogOkBtn is the button that buys and btn_result_ok the one that only dismisses.
        // Exchanging these IDs would exchange the two behaviours.
        this.buyButton = (TextView) dialogLayout.findViewById(R.id.exitDialogOkBtn);
        this.okButton = (TextView) dialogLayout.findViewById(R.id.btn_result_ok);
        // The old-price view receives only a text size in this class, and no view has its text set
        // here.
        this.oldPriceText = (TextView) dialogLayout.findViewById(R.id.oldPriceComboTxt);
        // The same WindowManager feeds all five scaleForScreen calls, so every size is derived
        // from one window service.
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // The scaled base sizes are in dp: 25 for the title, 18 for the message and old price,
        // and 22 for the two text buttons.
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(windowManager, 25));
        this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(windowManager, 18));
        this.oldPriceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(windowManager, 18));
        this.buyButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(windowManager, 22));
        this.okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenSize.scaleForScreen(windowManager, 22));
        // Lets the message view scroll its text by touch when the text is taller than the view.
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
                // COMBO_SALE is sent by its ordinal, so the value passed follows the constant's
                // position in PurchaseManager.ProductId, and reordering the enum changes it.
                // dismiss follows immediately after purchaseProduct returns, without looking at
                // any result.
                GamePlay.billingHelper.purchaseProduct(PurchaseManager.ProductId.COMBO_SALE.ordinal());
                dismiss();
            }
        });
        builder.setView(dialogLayout);
        Dialog dialog = builder.create();
        // Fully transparent, so only the layout's own background images show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A missing key yields the default false and thus applyTheme(-1), the wood look. Only a
        // saved true selects the colour look with -2.
        if (this.prefs.getBoolean("com.dralavia.fenratec.newthemeselected", false)) {
            applyTheme(-2);
        } else {
            applyTheme(-1);
        }
        return dialog;
    }

    // -2 selects the colour theme, any other value the wood theme
    public void applyTheme(int theme) {
        // Each branch assigns the same six backgrounds and two text colours, so a call replaces
        // the earlier theme completely, and oldPriceText is left with its own colour. getContext()
        // and the view fields must be non-null, as they are when called from onCreateDialog.
        if (theme == -2) {
            this.backgroundView.setBackgroundResource(R.drawable.dialogue_bg_bottom);
            this.titleView.setBackgroundResource(R.drawable.dialogue_top);
            this.messageView.setBackgroundResource(R.drawable.dialg_hole_color);
            this.buyButton.setBackgroundResource(R.drawable.new_blue_buttons_bg);
            this.okButton.setBackgroundResource(R.drawable.new_blue_buttons_bg);
            this.closeButton.setBackgroundResource(R.drawable.x_color);
            this.messageView.setTextColor(ContextCompat.getColor(getContext(), R.color.dialog_text_color_colortheme));
            this.titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.dialog_top_text_color_colortheme));
            // This return stops the wood settings below from replacing the colour theme.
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
