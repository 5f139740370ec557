package com.gh.sdk.util;

/**
 * GH server URLs used by the SDK shell.
 */
public class GHConstants {
	public static final String ERR_LOG_URL = "https://errorlog.gameportal.example/errorlog/sdk";
	public static final String GH_INVITE_ACTIVE_CALLBACK = "https://data.game-sdk.example/invite/active/callback";
	public static final String GH_INVITE_ACTIVE_REWARD = "https://data.game-sdk.example/invite/active/reward";
}
