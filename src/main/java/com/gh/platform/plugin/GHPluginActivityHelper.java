package com.gh.platform.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gh.platform.view.GHBaseActivity;

/**
 * Starts a platform screen from another one. Platform screens run inside the host activity
 * GHSDKActivity, which is told the screen's class in PROXY_CLASS_NAME (the intent's extras, e.g.
 * PROXY_INTENT_DATA, go along). Only a screen that itself runs as a real activity (the built-in
 * test screens) starts the next one directly.
 */
public class GHPluginActivityHelper {

	public static final String HOST_ACTIVITY = "com.gh.sdk.activity.GHSDKActivity";
	public static final String PROXY_CLASS_NAME = "PROXY_CLASS_NAME";

	public static void startActivity(Context context, Intent intent) {
		context.startActivity(toHost(context, intent));
	}

	public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(toHost(activity, intent), requestCode);
	}

	private static Intent toHost(Context context, Intent intent) {
		if (context instanceof GHBaseActivity && !((GHBaseActivity) context).isProxy()) {
			return intent;
		}
		Intent hostIntent = new Intent(intent);
		hostIntent.setClassName(context, HOST_ACTIVITY);
		if (intent.getComponent() != null) {
			hostIntent.putExtra(PROXY_CLASS_NAME, intent.getComponent().getClassName());
		}
		if (!(context instanceof Activity)) {
			hostIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return hostIntent;
	}
}
