/*
 * Works out how ads may be requested under the user's consent status and runs the consent flow
 * through the Consent SDK's shared ConsentInformation. requestConsentUpdate asks the SDK to
 * refresh the status for PUBLISHER_IDS. When the user is in the EEA, or the location is unknown,
 * and the status is still UNKNOWN, it calls showConsentForm. That method builds a form offering
 * personalized and non-personalized ads and shows it once it has loaded. buildAdRequest reads the
 * stored status and returns a plain request, or one carrying the "npa"="1" extra for
 * non-personalized ads, and resetConsentState clears what the SDK has stored.
 */
package game.support;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentManager {

    private final Activity activity;
    private static final String[] PUBLISHER_IDS = {"pub-0000000000000000"};
    /**
     * Replaced on each showConsentForm call; the load listener reads whichever form was built
     * last.
     */
    private ConsentForm consentForm;

    public ConsentManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * The four status checks below exclude one another, so at most one of them sets the request.
     * For example, EEA with PERSONALIZED gives a plain request, NON_PERSONALIZED in any region
     * gives npa, EEA with UNKNOWN gives npa, and non-EEA with UNKNOWN gives a plain request.
     */
    public static AdRequest buildAdRequest(Activity activity) {

        AdRequest adRequest = null;
        ConsentInformation consentInformation = ConsentInformation.getInstance(activity.getApplicationContext());
        // True both inside the EEA and when the SDK cannot tell the location, so an unknown
        // location is handled like the EEA.
        boolean isEeaUser =   consentInformation.isRequestLocationInEeaOrUnknown();
        if (isEeaUser && (consentInformation.getConsentStatus() == ConsentStatus.PERSONALIZED)) {
            System.out.println("Consent Ad PERSON : EU +");
            adRequest = new AdRequest.Builder().build();
        }
        if ((consentInformation.getConsentStatus() == ConsentStatus.NON_PERSONALIZED)) {
            System.out.println("Consent Ad NON-PERSON : -");
            Bundle extras = new Bundle();
            // "npa"="1" in the AdMob extras bundle asks for non-personalized ads.
            extras.putString("npa", "1");

            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        if ((isEeaUser && (consentInformation.getConsentStatus() == ConsentStatus.UNKNOWN))) {
            System.out.println("Consent Ad NON-PERSON : EU UNKNOWN");
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        if ((!isEeaUser && (consentInformation.getConsentStatus() == ConsentStatus.UNKNOWN))) {
            System.out.println("Consent Ad PERSON : NON EU UNKNOWN");
            adRequest = new AdRequest.Builder().build();
        }
        // Any combination not matched above, for example PERSONALIZED outside the EEA, falls
        // through to a non-personalized request, so the method never returns null.
        if (adRequest == null) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        return adRequest;
    }

    /**
     * After reset the SDK holds no stored status, so buildAdRequest and the next update see it
     * afresh.
     */
    public static void resetConsentState(Activity activity) {
        ConsentInformation consentInformation = ConsentInformation.getInstance(activity.getApplicationContext());
        consentInformation.reset();
    }

    public void showConsentForm() {
        URL privacyUrl = null;
        try {
            // If URL construction throws, privacyUrl stays null and is still passed to the
            // builder.
            privacyUrl = new URL("http://publisher.example/pprivacy-policy/");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Assigned before load() so the load callback can reach the form through this field.
        consentForm = new ConsentForm.Builder(activity, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Consent form was closed.
                        System.out.println("Consent form closed");
                        System.out.println("Consent form closed status " + consentStatus);
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                        System.out.println("Consent form error " + errorDescription);
                    }

                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        System.out.println("Consent form loaded");
                        // The form loads asynchronously, so the activity may be finishing by the
                        // time this runs; the form is shown only while it is not.
                        if (!activity.isFinishing()) consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form open.
                        System.out.println("Consent form displayed");
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        // load() only starts loading; showing happens later in onConsentFormLoaded.
        consentForm.load();
    }

    public void requestConsentUpdate() {
        ConsentInformation consentInformation = ConsentInformation
                .getInstance(activity.getApplicationContext());

        // The SDK reports the result through this listener rather than returning it.
        consentInformation.requestConsentInfoUpdate(PUBLISHER_IDS, new ConsentInfoUpdateListener() {

                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        // User's consent status successfully updated.
                        System.out.println("Consent info updated " + consentStatus);
                        ConsentInformation consentInformation = ConsentInformation.getInstance(activity.getApplicationContext());
                        boolean isEeaUser =   consentInformation.isRequestLocationInEeaOrUnknown();
                        // The form is shown only for an EEA or unknown-location user whose status
                        // is still UNKNOWN; every other outcome only logs.
                        if(isEeaUser && consentStatus == ConsentStatus.UNKNOWN){
                            showConsentForm();
                        }
                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription) {
                        // User's consent status failed to update.
                        System.out.println("Consent info updated failed");
                    }
                });
    }
}
