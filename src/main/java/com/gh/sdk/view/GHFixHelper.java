package com.gh.sdk.view;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Scales design sizes to the screen: a width by the shorter screen side over the design width, a
 * height by the longer side over the design height.
 */
public class GHFixHelper {

	public static float getFixWidth(Context context, int designValue) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		GHViewConfig config = GHFixView.getInstance().getViewConfig(context);
		return designValue * Math.min(dm.widthPixels, dm.heightPixels) / config.getDesignWidth();
	}

	public static float getFixHeight(Context context, int designValue) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		GHViewConfig config = GHFixView.getInstance().getViewConfig(context);
		return designValue * Math.max(dm.widthPixels, dm.heightPixels) / config.getDesignHeight();
	}
}
