package com.gh.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Holds the design size the screens use (set by GHBaseActivity), so sizes can be scaled to the
 * device.
 */
public class GHFixView {
	private static GHFixView instance;
	private GHViewConfig config;

	public static GHFixView getInstance() {
		if (instance == null) {
			instance = new GHFixView();
		}
		return instance;
	}

	public void init(Activity activity, GHViewConfig config) {
		int size = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		config.setPad(size >= Configuration.SCREENLAYOUT_SIZE_LARGE);
		this.config = config;
	}

	public GHViewConfig getViewConfig(Context context) {
		if (config == null) {
			GHViewConfig c = new GHViewConfig();
			c.setDesignWidth(1080.0F);
			c.setDesignHeight(1920.0F);
			config = c;
		}
		return config;
	}
}
