// Stand-in for the Adjust SDK (com.adjust.sdk.Adjust): no attribution service here; events are
// tracked in memory once the SDK was created with an app token (earlier ones are dropped, as the
// real SDK does before onCreate).
package com.adjust.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
    private static AdjustConfig sConfig;
    private static String sPushToken;
    private static final List<String> sEvents = new ArrayList<String>();

    public static synchronized void onCreate(AdjustConfig config) {
        if (config != null && config.appToken != null && config.appToken.length() > 0) {
            sConfig = config;
        }
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        if (sConfig != null && event != null && event.eventToken != null) {
            sEvents.add(event.toString());
        }
    }

    public static synchronized void setPushToken(String token, Context context) {
        sPushToken = token;
    }

    /** The events tracked so far. */
    public static synchronized List<String> getTrackedEvents() {
        return new ArrayList<String>(sEvents);
    }
}
