package app.fenratec.core;

/**
 * Notified when a purchase removes the ads and when a purchase has been granted.
 */
public interface TimerListener {
    void onAdsRemoved();

    void onPurchaseGranted();
}
