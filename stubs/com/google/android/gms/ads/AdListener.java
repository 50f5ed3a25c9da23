/*
 * Stand-in for the Google Mobile Ads SDK's AdListener: callbacks of a banner view.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
