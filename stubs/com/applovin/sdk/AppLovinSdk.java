/*
 * Stand-in for the AppLovin SDK's AppLovinSdk: initialization only logs; no ad network is
 * contacted.
 */
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public final class AppLovinSdk {

    private AppLovinSdk() {
    }

    public static void initializeSdk(Context context) {
        Log.i("AppLovinSdk", "initializeSdk (stand-in, no ad network)");
    }
}
