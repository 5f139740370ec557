package com.gh.core;

import android.app.Activity;
import android.content.Context;

import com.gh.sdk.app.GHAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The plugin's application object: its context and the platform screens that are open, so that
 * they can all be closed at once.
 */
public class GHApplication {

	private static GHApplication instance;

	private Context context;
	private List<Activity> activitys = new ArrayList<Activity>();

	private GHApplication() {
	}

	public static synchronized GHApplication getInstance() {
		if (instance == null) {
			instance = new GHApplication();
		}
		return instance;
	}

	public void init(Context context) {
		if (context != null) {
			this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
	}

	public Context getContext() {
		return context;
	}

	public String getPackageName() {
		return context.getPackageName();
	}

	/**
	 * The SDK's version, as sent in reports.
	 */
	public String getVersionCode() {
		return GHAppInfo.getSDKVersion(context);
	}

	public void addActivity(Activity activity) {
		if (activity != null && !activitys.contains(activity)) {
			activitys.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		activitys.remove(activity);
	}

	/**
	 * Finishes every platform screen that is still open.
	 */
	public void finishActivitys() {
		List<Activity> open = new ArrayList<Activity>(activitys);
		activitys.clear();
		for (Activity activity : open) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
