package com.gh.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.gh.sdk.action.GHBaseAction;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Joins an SDK activity to its layout and actions by name: sets the layout named after the class
 * (GhCheckVersionActivity gives gh_check_version_activity_layout) when there is one, fills each
 * View field with the view whose id has the field's name, and creates each GHBaseAction field with
 * the application context and hands it to the activity's setAction.
 */
public class ViewFinder {

	public static void init(Activity activity) {
		int layout = ResLoader.getLayout(activity, underscoreName(activity.getClass().getSimpleName()) + "_layout");
		if (layout != 0) {
			activity.setContentView(layout);
		}
		for (Field field : activity.getClass().getDeclaredFields()) {
			try {
				if (View.class.isAssignableFrom(field.getType())) {
					int id = ResLoader.getId(activity, field.getName());
					if (id != 0) {
						field.setAccessible(true);
						field.set(activity, activity.findViewById(id));
					}
				} else if (GHBaseAction.class.isAssignableFrom(field.getType())) {
					Object action = field.getType().getConstructor(Context.class).newInstance(activity.getApplicationContext());
					field.setAccessible(true);
					field.set(activity, action);
					Method setAction = activity.getClass().getMethod("setAction", GHBaseAction.class);
					setAction.invoke(activity, action);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** "GhCheckVersionActivity" gives "gh_check_version_activity". */
	private static String underscoreName(String name) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (Character.isUpperCase(c) && i > 0) {
				sb.append('_');
			}
			sb.append(Character.toLowerCase(c));
		}
		return sb.toString();
	}
}
