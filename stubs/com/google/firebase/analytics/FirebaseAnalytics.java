/*
 * Stand-in for Firebase Analytics' FirebaseAnalytics: events are only logged (android.util.Log)
 * and kept in a list that a test reads with getLoggedEventNames(). One instance per application.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final Context appContext;
    private final List<String> loggedEventNames = new ArrayList<>();

    private FirebaseAnalytics(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        if (instance == null || instance.appContext != app) {
            instance = new FirebaseAnalytics(app);
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", "event " + name + (params != null ? " " + params : ""));
        synchronized (loggedEventNames) {
            loggedEventNames.add(name);
        }
    }

    /**
     * The names of the events logged so far, oldest first.
     */
    public List<String> getLoggedEventNames() {
        synchronized (loggedEventNames) {
            return new ArrayList<>(loggedEventNames);
        }
    }
}
