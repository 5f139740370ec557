package com.gh.adUtils;

import android.app.Activity;

import com.gh.sdk.util.ADUtil;

/**
 * Ad-network events the plugin reports itself: a completed purchase goes to Facebook app events.
 */
public class GHEventUtil {
    private static final GHEventUtil INSTANCE = new GHEventUtil();

    public static GHEventUtil getInstance() {
        return INSTANCE;
    }

    public void adPurchaseEvent(Activity activity, int point) {
        ADUtil.fbPurchaseEvent(activity, point);
    }
}
