package com.gh.platform.app;

import android.content.Context;

import com.gh.core.GHApplication;
import com.gh.ghinfo.GHInfo;
import com.gh.sdk.GHLib;
import com.gh.sdk.util.GHPluginParams;
import com.gh.sdk.util.ResLoader;

/**
 * Entry points of the GH platform called by the shell through the plugin loader: init once the
 * plugin is loaded (HYSDK.start), logoutSdk to end the user's session (HYSDK.logout, or an
 * invalid session).
 */
public class GHApp {

	/**
	 * Gives the platform its application context. Where the SDK's start saved no plugin params yet
	 * (the test screen on a fresh install), the game code and platform come from the game's strings,
	 * as GhCheckVersionActivity takes them. The machine id is made here, so the shell's readers of
	 * the machine code (Huawei login, invites) find it.
	 */
	public static void init(Context ctx) {
		GHApplication.getInstance().init(ctx);
		GHInfo.getInstance().getMachineID(ctx);
		if (GHLib.getInstance().getConfigSP(ctx).getPluginParams() == null) {
			GHPluginParams params = new GHPluginParams();
			params.setGameCode(ResLoader.getString(ctx, "game_code"));
			params.setPlatform(ResLoader.getString(ctx, "platform"));
			GHAppInfo.getInstance().setPluginParams(ctx, params);
		}
	}

	/**
	 * Forgets the logged-in user, then leaves the platform as its own logout does (no automatic
	 * login, Facebook logged out, platform screens closed).
	 */
	public static void logoutSdk(Context ctx) {
		GHLib.getInstance().removeUserInfo(ctx);
		GHLib.getInstance().getConfigSP(ctx).setLoginStatus(false);
		GHAppInfo.getInstance().exitSDK(ctx);
	}
}
