/*
 * A mutable bean with the fields of GHPluginParams plus GHSdkError and GHOk. Each field is a plain
 * property without checks, every string starts as null, and toString lists all ten fields for
 * logging. Nothing here ties its values to GHPluginParams, so any copying between the two beans is
 * left to its callers.
 */
package com.gh.sdk.util.dto;

/**
 * Resource info of the plugin and game, shared with the plugin screens.
 * Orientations are ActivityInfo screen orientations, -1 (unspecified) unless set.
 */
public class GHResInfo {
	private String pluginPackageName;
	private String pluginVersionCode;
	private String gameName;
	private String gameCode;
	private String platform;
	/**
	 * These two fields keep their leading capital, and their accessors use the same spelling after
	 * get and set.
	 */
	private String GHSdkError;
	private String GHOk;
	/**
	 * Uses the same -1 default as GHPluginParams for all three orientations.
	 */
	private int orientationActivity = -1;
	private int orientationLogin = -1;
	private int orientationPay = -1;

	public String getPluginPackageName() {
		return pluginPackageName;
	}

	public void setPluginPackageName(String pluginPackageName) {
		this.pluginPackageName = pluginPackageName;
	}

	public String getPluginVersionCode() {
		return pluginVersionCode;
	}

	public void setPluginVersionCode(String pluginVersionCode) {
		this.pluginVersionCode = pluginVersionCode;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getGameCode() {
		return gameCode;
	}

	public void setGameCode(String gameCode) {
		this.gameCode = gameCode;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getGHSdkError() {
		return GHSdkError;
	}

	public void setGHSdkError(String GHSdkError) {
		this.GHSdkError = GHSdkError;
	}

	public String getGHOk() {
		return GHOk;
	}

	public void setGHOk(String GHOk) {
		this.GHOk = GHOk;
	}

	public int getOrientationActivity() {
		return orientationActivity;
	}

	/**
	 * Any int is accepted; nothing checks it against the ActivityInfo constants or the -1 default.
	 * The login and pay setters behave the same way.
	 */
	public void setOrientationActivity(int orientationActivity) {
		this.orientationActivity = orientationActivity;
	}

	public int getOrientationLogin() {
		return orientationLogin;
	}

	public void setOrientationLogin(int orientationLogin) {
		this.orientationLogin = orientationLogin;
	}

	public int getOrientationPay() {
		return orientationPay;
	}

	public void setOrientationPay(int orientationPay) {
		this.orientationPay = orientationPay;
	}

	@Override
	public String toString() {
		// Null strings print as "null". The output is only for logs: it is not JSON, and it cannot
		// be parsed back into the bean.
		return "GHResInfo{" + "pluginPackageName=" + pluginPackageName + ", " + "pluginVersionCode=" + pluginVersionCode + ", " + "gameName=" + gameName + ", " + "gameCode=" + gameCode + ", " + "platform=" + platform + ", " + "GHSdkError=" + GHSdkError + ", " + "GHOk=" + GHOk + ", " + "orientationActivity=" + orientationActivity + ", " + "orientationLogin=" + orientationLogin + ", " + "orientationPay=" + orientationPay + "}";
	}
}
