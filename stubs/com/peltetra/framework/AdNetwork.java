// Stand-in for the RSDK ads channel plugin, an outside ad network. RSDKPlatform finds its ad plugin
// among the user plugins (isSupportFunction("isAdPlugin")) and calls its showAd, so it is
// configured as a user plugin that signs nobody in; it also fills the ads slot (ads_plugin) that
// RSDKAds reads. No ad network is reachable here, so it plays no real ad: showAd answers at once
// that the ad asked for was shown; nothing is preloaded and no points are earned.
package com.peltetra.framework;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AdNetwork extends UserPluginWithoutSignIn implements InterfaceAds {
    /** showAd's answer code for a request that names no ad. */
    private static final String CODE_NO_AD_ID = "1";

    public AdNetwork(Context context) {
    }

    /** Shows the ad named by the JSON param's "adId"; answers {"code","data"} with the ad id, or a failure code and message. */
    public void showAd(String param) {
        String adId;
        try {
            adId = new JSONObject(param).optString("adId");
        } catch (JSONException | NullPointerException e) {
            adId = "";
        }
        JSONObject answer = new JSONObject();
        try {
            answer.put("code", adId.isEmpty() ? CODE_NO_AD_ID : "0");
            answer.put("data", adId.isEmpty() ? "no ad id" : adId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UserWrapper.onCustomFunctionResult(this, getPluginId() + "showAd", answer.toString());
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
        return "isAdPlugin".equals(key) || "showAd".equals(key);
    }
}
