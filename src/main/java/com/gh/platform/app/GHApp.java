package com.gh.platform.app;

import android.content.Context;

import com.gh.sdk.GHLib;
import com.gh.sdk.sp.GHConfigSharedPreferences;

/**
 * Entry points of the GH platform called by the shell through the plugin loader: init once the
 * plugin is loaded (HYSDK.start), logoutSdk to end the user's session (HYSDK.logout, or an
 * invalid session).
 */
public class GHApp {

	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	/** The application context the platform was initialised with, or null before init. */
	public static Context getContext() {
		return context;
	}

	/** Forgets the logged-in user and turns off the automatic login with that user. */
	public static void logoutSdk(Context ctx) {
		GHLib.getInstance().removeUserInfo(ctx);
		GHConfigSharedPreferences configSP = GHLib.getInstance().getConfigSP(ctx);
		configSP.setLoginStatus(false);
		configSP.setLoginFree(false);
	}
}
