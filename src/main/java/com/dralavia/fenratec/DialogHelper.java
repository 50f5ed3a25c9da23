package com.dralavia.fenratec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Sign-in error handling and plain message dialogs for GlobalScore.
 */
public class DialogHelper {

    /**
     * Starts the result's resolution when it has one and says true; otherwise shows the fallback
     * message and says false.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
                                                   ConnectionResult result, int requestCode, String fallbackErrorMessage) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                // The intent was cancelled; try connecting again.
                client.connect();
                return false;
            }
        }
        createAlertDialog(activity, fallbackErrorMessage).show();
        return false;
    }

    public static void showActivityResultError(Activity activity, int requestCode, int responseCode, int errorDescription) {
        createAlertDialog(activity, activity.getString(errorDescription)).show();
    }

    public static Dialog createAlertDialog(Activity activity, String message) {
        return new AlertDialog.Builder(activity).setMessage(message)
                .setNeutralButton(android.R.string.ok, null).create();
    }
}
