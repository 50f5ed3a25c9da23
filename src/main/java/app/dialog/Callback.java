package app.dialog;

/**
 * Host hooks for a confirmed remove-ads purchase and a confirmed exit. Neither hook carries a value.
 */
public interface Callback {
    void onRemoveAdsConfirmed();
    void onExitConfirmed();
}
