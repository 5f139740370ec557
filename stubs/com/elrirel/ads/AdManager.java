// Stand-in for the ad agent (com.elrirel.ads.AdManager), reached by AdsSDK through reflection.
// There is no ad network here: loading an ad at a placement marks one ad ready there; showing it
// uses it up (nothing is drawn), and showing without a loaded ad does nothing.
package com.elrirel.ads;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AdManager {
    private final Activity activity;
    private final Map<String, Integer> ready = new HashMap<String, Integer>();
    private String testDeviceId;

    public AdManager(Activity activity) {
        this.activity = activity;
    }

    public void setTestDeviceId(String testDeviceId) {
        this.testDeviceId = testDeviceId;
    }

    public void loadAd(String location, Map<String, String> user) {
        Integer n = ready.get(location);
        ready.put(location, n == null ? 1 : n + 1);
    }

    public void showAd(String location, Map<String, String> user) {
        Integer n = ready.get(location);
        if (n != null && n > 0) {
            ready.put(location, n - 1);
        }
    }
}
