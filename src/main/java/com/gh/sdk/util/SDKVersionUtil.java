package com.gh.sdk.util;

/**
 * The SDK version; HYSDK.getSDKVersion reads the last declared field by reflection.
 */
public class SDKVersionUtil {
	public String version = "1.0";
}
