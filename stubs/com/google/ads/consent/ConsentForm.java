/*
 * Stand-in for the Google consent SDK's ConsentForm and its Builder. No form is shown: m()
 * (load) reports loaded, n() (show) reports opened and then closed with the stored status,
 * which it leaves as it was, since the stand-in cannot know the user's choice.
 */
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public class ConsentForm {
    private final Context context;
    private final URL privacyUrl;
    private final ConsentFormListener listener;
    private boolean loaded;

    private ConsentForm(Builder builder) {
        this.context = builder.context;
        this.privacyUrl = builder.privacyUrl;
        this.listener = builder.listener != null ? builder.listener : new ConsentFormListener() {
        };
    }

    /**
     * load
     */
    public void m() {
        if (privacyUrl == null) {
            listener.b("No privacy policy URL");
            return;
        }
        loaded = true;
        listener.c();
    }

    /**
     * show
     */
    public void n() {
        if (!loaded) {
            listener.b("Consent form is not ready to be displayed");
            return;
        }
        listener.d();
        listener.a(ConsentInformation.getInstance(context).b(), false);
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        /**
         * withListener
         */
        public Builder h(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * withPersonalizedAdsOption: the stand-in shows no choices, so this changes nothing.
         */
        public Builder j() {
            return this;
        }

        /**
         * withNonPersonalizedAdsOption: the stand-in shows no choices, so this changes nothing.
         */
        public Builder i() {
            return this;
        }

        /**
         * build
         */
        public ConsentForm g() {
            return new ConsentForm(this);
        }
    }
}
