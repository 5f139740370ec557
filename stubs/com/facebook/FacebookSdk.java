// Stand-in for the Facebook SDK's FacebookSdk: keeps whether the SDK was initialised for this
// app (only the members this project calls).
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    private static volatile boolean initialized;

    public static synchronized void sdkInitialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** The SDK release the project's callers were written for. */
    public static String getSdkVersion() {
        return "4.38.1";
    }

    public static String getGraphApiVersion() {
        return "v3.2";
    }
}
