/*
 * Holds one game's SDK settings: its code and name, the platform, the screen orientation and three
 * feature switches. The constructor sets only the code and name, and every other field keeps its
 * initializer default until a setter changes it. Each setter returns the same instance, so calls
 * can be chained, for example new SDKConfig(code,
 * name).setPlatform(Platform.HY).setFirebaseEnable(true).
 */
package com.gh.sdk.dto;

import java.io.Serializable;

public class SDKConfig implements Serializable{
	
	/**
	 * String values meant for setPlatform; setPlatform stores whatever string it gets without
	 * checking it against these.
	 */
	public class Platform {
		public final static String GOOGLE = "Google";
		public final static String HY = "HY";
	}
	
	/**
	 * Int codes for setOrientation, which stores any int without checking it against this list.
	 */
	public class ScreenOrientation {
		public final static int UNSPECIFIED = -1;	//不指定屏幕方向（根据设备自动旋转：横屏或竖屏）
		public final static int LANDSCAPE = 0;		//横屏（左）
		public final static int PORTRAIT = 1;		//竖屏
		public final static int SENSOR_LANDSCAPE = 6;	//横屏（左右）
		public final static int SENSOR_PORTRAIT = 7;	//竖屏
	}
	
	public String gameCode;
	public String gameName;
	public String platform = Platform.GOOGLE;
	/**
	 * Defaults to 6 (SENSOR_LANDSCAPE) when setOrientation is never called.
	 */
	public int orientation = ScreenOrientation.SENSOR_LANDSCAPE;
	/**
	 * Of the three switches, only buglyEnable starts true; server and Firebase stay off unless
	 * enabled.
	 */
	public boolean serverEnable = false;
	public boolean buglyEnable = true;
	public boolean firebaseEnable = false;
	
	public SDKConfig (String gameCode, String gameName) {
		this.gameCode = gameCode;
		this.gameName = gameName;
	}

	public String getGameCode() {
		return gameCode;
	}

	public SDKConfig setGameCode(String gameCode) {
		this.gameCode = gameCode;
		return this;
	}

	public String getGameName() {
		return gameName;
	}

	public SDKConfig setGameName(String gameName) {
		this.gameName = gameName;
		return this;
	}

	public String getPlatform() {
		return platform;
	}

	public SDKConfig setPlatform(String platform) {
		this.platform = platform;
		return this;
	}

	public int getOrientation() {
		return orientation;
	}

	public SDKConfig setOrientation(int orientation) {
		this.orientation = orientation;
		return this;
	}

	public boolean isServerEnable() {
		return serverEnable;
	}

	public SDKConfig setServerEnable(boolean serverEnable) {
		this.serverEnable = serverEnable;
		return this;
	}

	public boolean isBuglyEnable() {
		return buglyEnable;
	}

	public SDKConfig setBuglyEnable(boolean buglyEnable) {
		this.buglyEnable = buglyEnable;
		return this;
	}
	
	public boolean isFirebaseEnable() {
		return this.firebaseEnable;
	}
	
	public SDKConfig setFirebaseEnable(boolean firebaseEnable) {
		this.firebaseEnable = firebaseEnable;
		return this;
	}

	/**
	 * Prints all seven fields.
	 */
	@Override
	public String toString() {
		return "SDKConfig [gameCode=" + gameCode + ", gameName=" + gameName + ", platform=" + platform
				+ ", orientation=" + orientation + ", serverEnable=" + serverEnable + ", buglyEnable=" + buglyEnable
				+ ", firebaseEnable=" + firebaseEnable +"]";
	}
	
	
	
}
