/*
 * Stand-in for the Google consent SDK's ConsentFormListener: a() form closed (status, user
 * prefers ad-free), b() form error, c() form loaded, d() form opened.
 */
package com.google.ads.consent;

public abstract class ConsentFormListener {

    public void a(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void b(String errorDescription) {
    }

    public void c() {
    }

    public void d() {
    }
}
