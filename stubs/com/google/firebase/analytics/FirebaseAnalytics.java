// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): no analytics
// backend here; logged events are kept in memory, in order.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;
    private final List<String> mEvents = new ArrayList<String>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        mEvents.add(name + (params == null ? "" : params.toString()));
    }

    /** The events logged so far. */
    public synchronized List<String> getLoggedEvents() {
        return new ArrayList<String>(mEvents);
    }
}
