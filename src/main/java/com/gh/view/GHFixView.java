package com.gh.view;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The design size the platform's screens were drawn for (1080 px on the short side) and the
 * device's size against it.
 */
public class GHFixView {

	public static final float DESIGN_WIDTH = 1080.0F;

	private static GHFixView instance;

	private GHFixView() {
	}

	public static synchronized GHFixView getInstance() {
		if (instance == null) {
			instance = new GHFixView();
		}
		return instance;
	}

	/**
	 * The short side of the screen in pixels.
	 */
	public int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return Math.min(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * Whether the screen is at least as wide as the design.
	 */
	public boolean isStandardPx(Context context) {
		return getScreenWidth(context) >= DESIGN_WIDTH;
	}

	public float getScale(Context context) {
		return getScreenWidth(context) / DESIGN_WIDTH;
	}
}
