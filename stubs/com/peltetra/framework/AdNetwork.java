// Stand-in for the RSDK ads channel plugin, an outside ad network. No ad network is reachable
// here, so no ad is ever filled: nothing is preloaded or shown and no points are earned.
// Configured in the ads slot (ads_plugin); RSDKPlatform looks for an ad plugin only among the
// user plugins (isSupportFunction("isAdPlugin")), so checkHasAd and showAd give RSDK's own
// no-ad answers.
package com.peltetra.framework;

import android.content.Context;

import org.json.JSONObject;

public class AdNetwork implements InterfaceAds {
    public AdNetwork(Context context) {
    }

    @Override
    public float queryPoints() {
        return 0;
    }

    @Override
    public void spendPoints(int points) {
    }

    @Override
    public void preloadAds(JSONObject cpInfo) {
    }

    @Override
    public void showAds(JSONObject cpInfo) {
    }

    @Override
    public void hideAds(JSONObject cpInfo) {
    }

    @Override
    public boolean isAdTypeSupported(int type) {
        return false;
    }

    @Override
    public boolean isSupportFunction(String key) {
        return false;
    }

    @Override
    public String getSDKVersion() {
        return "1.0";
    }

    @Override
    public String getPluginVersion() {
        return "1.0";
    }

    @Override
    public void setDebugMode(boolean debug) {
    }
}
