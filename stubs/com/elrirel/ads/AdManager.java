// Stand-in for the ad agent (com.elrirel.ads.AdManager) that AdsSDK reaches by reflection. There is
// no ad network here: every ad request (of any AdManager) is kept (location and the user it was asked for) and none
// is filled, so showing an ad shows nothing.
package com.elrirel.ads;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdManager {
    private final Activity activity;
    private String testDeviceId;
    private static final List<String> requests = new ArrayList<String>();

    public AdManager(Activity activity) {
        this.activity = activity;
    }

    public void setTestDeviceId(String testDeviceId) {
        this.testDeviceId = testDeviceId;
    }

    /** Asks the network for an ad at location; no network answers, so none is loaded. */
    public void loadAd(String location, Map<String, String> user) {
        synchronized (AdManager.class) {
            requests.add(location + user);
        }
    }

    /** Shows the ad loaded for location; none was filled, so nothing is shown. */
    public void showAd(String location, Map<String, String> user) {
    }

    /** The ad requests made so far, as "location{user}". */
    public static synchronized List<String> getRequests() {
        return new ArrayList<String>(requests);
    }
}
