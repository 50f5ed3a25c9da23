/*
 * Stand-in for the Google consent SDK's ConsentInfoUpdateListener: a() is the success callback
 * with the consent status, b() the failure callback with a description.
 */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void a(ConsentStatus consentStatus);

    void b(String errorDescription);
}
