package com.gh.sdk.plugin;

import android.content.Context;

import com.gh.sdk.util.GHFile;
import com.gh.sdk.util.GHTip;
import com.gh.sdk.util.ResLoader;

import java.io.File;

/**
 * Makes sure the plugin is loaded before a plugin screen or call: when the loader is not set up
 * yet (e.g. the process was restarted after HYSDK.start) it loads the installed plugin again;
 * without an installed plugin it shows the SDK error tip (301) instead of calling the listener.
 */
public class GHPluginCheck {
	private Context context;
	private GHSDKCheckListener listener;

	public GHPluginCheck(Context context, GHSDKCheckListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void show() {
		GHPluginLoader loader = GHPluginLoader.getInstance();
		if (loader.getDexClassLoader() == null) {
			File apk = new File(GHFile.getDir(context), "ghmini.apk");
			if (apk.exists()) {
				loader.init(context.getApplicationContext());
				loader.loadApk(apk);
			}
		}
		if (loader.getDexClassLoader() != null) {
			listener.onSDKCheck();
		} else {
			new GHTip(context).setMessage(ResLoader.getString(context, "gh_sdk_error") + "301")
					.setOnSingleListenerName("gh_ok", new GHTip.SingleListener() {
						@Override
						public void onPositive() {
						}
					}).show();
		}
	}
}
