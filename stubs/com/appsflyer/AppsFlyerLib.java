// Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerLib): no attribution service here; the
// uninstall token and the in-app events are kept in memory, in the order they were logged. The
// attribution of the install comes from the link it was installed through (set by test code; none
// = organic): its parameters, the click and install times and whether this is the first launch.
package com.appsflyer;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static AppsFlyerLib sInstance;
    private final List<String> mEvents = new ArrayList<String>();
    private String mUninstallToken;
    private AppsFlyerConversionListener mConversionListener;
    private String mInstallLink;
    private long mClickTime;
    private boolean mLaunched;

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

    public synchronized AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        mConversionListener = listener;
        return this;
    }

    /** Starts tracking this launch; the install's conversion data goes to the listener. */
    public void start(Context context) {
        Map<String, Object> data = new HashMap<String, Object>();
        AppsFlyerConversionListener listener;
        synchronized (this) {
            listener = mConversionListener;
            long installTime = context.getApplicationContext().getFilesDir().lastModified();
            data.put("af_status", mInstallLink == null ? "Organic" : "Non-organic");
            data.put("install_time", String.valueOf(installTime));
            data.put("is_first_launch", !mLaunched);
            if (mInstallLink != null) {
                Uri link = Uri.parse(mInstallLink);
                for (String name : link.getQueryParameterNames()) {
                    data.put(name, link.getQueryParameter(name));
                }
                data.put("click_time", String.valueOf(mClickTime));
            }
            mLaunched = true;
        }
        if (listener != null) {
            listener.onConversionDataSuccess(data);
        }
    }

    /** Test code only: this install came from a click on link. */
    public synchronized void setInstallLink(String link) {
        mInstallLink = link;
        mClickTime = System.currentTimeMillis();
        mLaunched = false;
    }

    /** The events logged so far, as "name{values}". */
    public synchronized List<String> getLoggedEvents() {
        return new ArrayList<String>(mEvents);
    }
}
