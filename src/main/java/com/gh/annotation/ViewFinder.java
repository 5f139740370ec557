/*
 * Looks up views in one activity, either by numeric id, optionally inside a parent view, or by a
 * resource name resolved through the activity's package. Both lookups return null when nothing
 * matches.
 */
package com.gh.annotation;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Finds the views of an activity for ViewUtilV2, by id or by resource name.
 */
public class ViewFinder {

	private Activity activity;

	public ViewFinder(Activity activity) {
		this.activity = activity;
	}

	public Context getContext() {
		return activity;
	}

	public View findViewById(int id, int parentId) {
		// A non-zero parentId limits the search to that parent's subtree. If the parent is
		// missing, the result is null and the search does not fall back to the whole activity.
		if (parentId != 0) {
			View parent = activity.findViewById(parentId);
			return parent == null ? null : parent.findViewById(id);
		}
		return activity.findViewById(id);
	}

	public View findViewById(String name, String type) {
		int id = activity.getResources().getIdentifier(name, type, activity.getPackageName());
		if (id == 0) {
			return null;
		}
		return activity.findViewById(id);
	}
}
