/*
 * Every overload builds the same base intent through intent(), which targets GHSDKActivity and
 * stores the screen's class name. The overloads differ only in how the payload is attached before
 * startActivity.
 */
package com.gh.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gh.sdk.activity.GHSDKActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens a plugin screen: starts GHSDKActivity with the screen's class name (PROXY_CLASS_NAME)
 * and its payload (PROXY_INTENT_DATA: a serializable map or a JSON string; a Bundle's entries go
 * in as extras).
 */
public class GHPluginActivityHelper {

	public static final String PROXY_CLASS_NAME = "PROXY_CLASS_NAME";
	public static final String PROXY_INTENT_DATA = "PROXY_INTENT_DATA";

	private static Intent intent(Context context, String className) {
		Intent intent = new Intent(context, GHSDKActivity.class);
		intent.putExtra(PROXY_CLASS_NAME, className);
		// Starting an activity from a non-Activity context such as the application context needs
		// FLAG_ACTIVITY_NEW_TASK, or Android refuses to start it.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	public static void startActivity(Context context, String className) {
		context.startActivity(intent(context, className));
	}

	public static void startActivity(Context context, String className, HashMap<String, String> map) {
		// HashMap is Serializable, so the map goes in through the Serializable putExtra overload.
		context.startActivity(intent(context, className).putExtra(PROXY_INTENT_DATA, map));
	}

	public static void startActivity(Context context, String className, Map<String, Object> map) {
		// The Map interface itself is not Serializable, so the entries are copied into a new
		// HashMap first. The copy is shallow, and every value must be Serializable for the intent
		// to be delivered.
		context.startActivity(intent(context, className).putExtra(PROXY_INTENT_DATA, new HashMap<String, Object>(map)));
	}

	public static void startActivity(Context context, String className, String json) {
		context.startActivity(intent(context, className).putExtra(PROXY_INTENT_DATA, json));
	}

	public static void startActivity(Context context, String className, Bundle bundle) {
		// The Bundle's entries become top-level extras rather than PROXY_INTENT_DATA. Because
		// putExtras runs after intent(), a Bundle key named PROXY_CLASS_NAME would replace the
		// class name.
		context.startActivity(intent(context, className).putExtras(bundle));
	}
}
