// Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerLib): no attribution service here; the
// uninstall token and the in-app events are kept in memory, in the order they were logged.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static AppsFlyerLib sInstance;
    private final List<String> mEvents = new ArrayList<String>();
    private String mUninstallToken;

    public static synchronized AppsFlyerLib getInstance() {
        if (sInstance == null) {
            sInstance = new AppsFlyerLib();
        }
        return sInstance;
    }

    public synchronized void updateServerUninstallToken(Context context, String token) {
        mUninstallToken = token;
    }

    public synchronized void logEvent(Context context, String eventName, Map<String, Object> values) {
        mEvents.add(eventName + (values == null ? "" : new HashMap<String, Object>(values).toString()));
    }

    /** The events logged so far, as "name{values}". */
    public synchronized List<String> getLoggedEvents() {
        return new ArrayList<String>(mEvents);
    }
}
