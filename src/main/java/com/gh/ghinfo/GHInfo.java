package com.gh.ghinfo;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.gh.sdk.sp.GHMacSharedPreferences;
import com.gh.sdk.util.DesUtil;

import java.util.UUID;

/**
 * Device facts sent with requests. The machine id is the device's ANDROID_ID, or, where that is
 * missing, a random id; it is kept (DES-encrypted) as GHMacSharedPreferences' machine code, which
 * the shell's readers use.
 */
public class GHInfo {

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
		GHMacSharedPreferences sp = new GHMacSharedPreferences(context);
		String id = sp.getMachineCode();
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (TextUtils.isEmpty(id)) {
				id = UUID.randomUUID().toString().replace("-", "");
			}
			sp.setMachineCode(DesUtil.encryptDES(GHMacSharedPreferences.VALUES, id));
		}
		machineID = id;
		return machineID;
	}
}
