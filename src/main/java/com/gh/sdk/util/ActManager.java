/*
 * A lazily created singleton holding a stack of activities, each added at most once. The code here
 * only ever appends to it.
 */
package com.gh.sdk.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the game activities that called into the SDK.
 */
public class ActManager {
	private static ActManager instance;
	private Stack<Activity> activities = new Stack<Activity>();

	public static ActManager getAppManager() {
		if (instance == null) {
			instance = new ActManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// contains compares with equals, so adding the same activity twice keeps one entry.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}
}
