/*
 * Stand-in for the Google consent SDK's ConsentInformation. The consent status is kept on the
 * device in SharedPreferences of its own: UNKNOWN until set, UNKNOWN again after reset. No
 * location lookup is made, so the user's region stays unknown and isRequestLocationInEeaOrUnknown() answers true unless a
 * test sets the region with setRequestLocationInEeaOrUnknown.
 */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {
    private static final String PREFS_NAME = "consent_information_standin";
    private static final String KEY_STATUS = "consent_status";
    private static final String KEY_IN_EEA_OR_UNKNOWN = "in_eea_or_unknown";
    private static final String KEY_LAST_REQUEST = "last_request_publisher_ids";

    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        Context app = context.getApplicationContext();
        prefs = (app != null ? app : context).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    /**
     * True while the region is unknown.
     */
    public boolean isRequestLocationInEeaOrUnknown() {
        return prefs.getBoolean(KEY_IN_EEA_OR_UNKNOWN, true);
    }

    /**
     * For tests: sets what isRequestLocationInEeaOrUnknown() answers, as a location lookup would.
     */
    public void setRequestLocationInEeaOrUnknown(boolean inEeaOrUnknown) {
        prefs.edit().putBoolean(KEY_IN_EEA_OR_UNKNOWN, inEeaOrUnknown).apply();
    }

    /**
     * The stored status, UNKNOWN until one is set.
     */
    public ConsentStatus getConsentStatus() {
        String stored = prefs.getString(KEY_STATUS, null);
        if (stored == null) {
            return ConsentStatus.UNKNOWN;
        }
        try {
            return ConsentStatus.valueOf(stored);
        } catch (IllegalArgumentException e) {
            return ConsentStatus.UNKNOWN;
        }
    }

    public void setConsentStatus(ConsentStatus status) {
        prefs.edit().putString(KEY_STATUS, status.name()).apply();
    }

    /**
     * Nothing is fetched; the listener gets the stored status.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        prefs.edit().putString(KEY_LAST_REQUEST,
                publisherIds == null ? "" : String.join(",", publisherIds)).apply();
        if (publisherIds == null || publisherIds.length == 0) {
            listener.onFailedToUpdateConsentInfo("No publisher IDs given");
            return;
        }
        listener.onConsentInfoUpdated(getConsentStatus());
    }

    /**
     * For tests: the publisher IDs of the last requestConsentInfoUpdate call, comma-joined, or null before any.
     */
    public String getLastRequestedPublisherIds() {
        return prefs.getString(KEY_LAST_REQUEST, null);
    }

    /**
     * Forgets the stored status, which reads as UNKNOWN again.
     */
    public void reset() {
        prefs.edit().remove(KEY_STATUS).apply();
    }
}
