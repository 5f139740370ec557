package com.gh.ghinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device facts sent with requests. The machine id is the device's ANDROID_ID, or, where that is
 * missing, a random id kept for the app's lifetime.
 */
public class GHInfo {

	private static final String SP_NAME = "gh_info";
	private static final String KEY_MACHINE_ID = "machine_id";

	private static GHInfo instance;

	private String machineID;

	private GHInfo() {
	}

	public static synchronized GHInfo getInstance() {
		if (instance == null) {
			instance = new GHInfo();
		}
		return instance;
	}

	public synchronized String getMachineID(Context context) {
		if (!TextUtils.isEmpty(machineID)) {
			return machineID;
		}
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(id)) {
			SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
			id = sp.getString(KEY_MACHINE_ID, null);
			if (TextUtils.isEmpty(id)) {
				id = UUID.randomUUID().toString().replace("-", "");
				sp.edit().putString(KEY_MACHINE_ID, id).apply();
			}
		}
		machineID = id;
		return machineID;
	}
}
