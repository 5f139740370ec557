// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics.FirebaseCrashlytics): no crash
// backend here; the user id and custom keys that reports would carry are kept in memory.
package com.google.firebase.crashlytics;

import java.util.HashMap;
import java.util.Map;

public class FirebaseCrashlytics {
    private static FirebaseCrashlytics sInstance;
    private final Map<String, String> mKeys = new HashMap<String, String>();
    private String mUserId;

    public static synchronized FirebaseCrashlytics getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseCrashlytics();
        }
        return sInstance;
    }

    public synchronized void setUserId(String userId) {
        mUserId = userId;
    }

    public synchronized void setCustomKey(String key, String value) {
        mKeys.put(key, value);
    }

    public synchronized void setCustomKey(String key, boolean value) {
        mKeys.put(key, String.valueOf(value));
    }
}
