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
}
