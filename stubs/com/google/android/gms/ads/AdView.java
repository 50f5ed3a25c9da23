/*
 * Stand-in for the Google Mobile Ads SDK's AdView: a plain, empty View for the banner slot of a
 * layout. It shows no ad; loadAd reports onAdLoaded to the listener set on it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;
    private AdRequest lastRequest;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /**
     * For tests: the request last given to loadAd, or null before the first load.
     */
    public AdRequest getLastRequest() {
        return lastRequest;
    }

    public void loadAd(AdRequest request) {
        if (request == null) {
            throw new NullPointerException("request");
        }
        lastRequest = request;
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }
}
