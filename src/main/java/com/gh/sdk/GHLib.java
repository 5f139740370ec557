package com.gh.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.alibaba.fastjson.JSON;
import com.gh.platform.db.GHUserServerRecordDb;
import com.gh.platform.dto.GHServerInfo;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.gh.sdk.dto.GHUserServer;
import com.gh.sdk.sp.GHConfigSharedPreferences;
import com.gh.sdk.util.dto.GHResInfo;

import java.util.Locale;

/**
 * The SDK's local store of the logged-in user, the user's role, the resource info of the plugin
 * and the configured language, kept as JSON in a private preferences file; the user's server
 * comes from the platform's store.
 */
public class GHLib {

	private static final String FILE_NAME = "gh_lib_sp";
	private static final String USER = "user";
	private static final String ROLE = "role_";
	private static final String RES_INFO = "resInfo";

	private static GHLib instance;

	private GHLib() {
	}

	public static GHLib getInstance() {
		if (instance == null) {
			instance = new GHLib();
		}
		return instance;
	}

	private SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	private <T> T read(Context context, String key, Class<T> clazz) {
		String json = sp(context).getString(key, null);
		return json == null ? null : JSON.parseObject(json, clazz);
	}

	private void write(Context context, String key, Object value) {
		sp(context).edit().putString(key, JSON.toJSONString(value)).commit();
	}

	public GHConfigSharedPreferences getConfigSP(Context context) {
		return new GHConfigSharedPreferences(context);
	}

	public GHInfoUser getUserInfo(Context context) {
		return read(context, USER, GHInfoUser.class);
	}

	public void saveUserInfo(Context context, GHInfoUser infoUser) {
		write(context, USER, infoUser);
	}

	public void removeUserInfo(Context context) {
		sp(context).edit().remove(USER).commit();
	}

	/** Replaces the stored user when it is the one with this id (or none is stored). */
	public void updateUserInfo(Context context, String userId, GHInfoUser infoUser) {
		GHInfoUser current = getUserInfo(context);
		if (current == null || userId == null || userId.equals(current.getUserid())) {
			saveUserInfo(context, infoUser);
		}
	}

	public GHRoleIdInfo getRoleInfo(Context context, String userId) {
		return read(context, ROLE + userId, GHRoleIdInfo.class);
	}

	public void saveRoleInfo(Context context, GHRoleIdInfo roleIdInfo) {
		write(context, ROLE + roleIdInfo.getUserId(), roleIdInfo);
	}

	/**
	 * The server the logged-in user plays on, as the platform stored it when the user chose it
	 * (GHUserServerRecordDb, the app's copy first, then the shared one); null when none is chosen.
	 */
	public GHUserServer getServer(Context context) {
		GHInfoUser user = getUserInfo(context);
		if (user == null) {
			return null;
		}
		GHServerInfo info = new GHUserServerRecordDb(context, false).queryByUid(user.getUserid());
		if (info == null) {
			info = new GHUserServerRecordDb(context, true).queryByUid(user.getUserid());
		}
		if (info == null) {
			return null;
		}
		GHUserServer server = new GHUserServer();
		server.setServercode(info.getServercode());
		server.setServerName(info.getServerName());
		return server;
	}

	public GHResInfo getResInfo(Context context) {
		return read(context, RES_INFO, GHResInfo.class);
	}

	public void saveResInfo(Context context, GHResInfo resInfo) {
		write(context, RES_INFO, resInfo);
	}

	/**
	 * The language appointed by the config server, else the device locale as "lang_COUNTRY"
	 * (e.g. "en_US").
	 */
	public String getLanguage(Context context) {
		String language = getConfigSP(context).getLanguage();
		if (language != null) {
			return language;
		}
		Locale l = Locale.getDefault();
		return l.getCountry().length() > 0 ? l.getLanguage() + "_" + l.getCountry() : l.getLanguage();
	}

	/** Applies the appointed language, if any, to the given resources. */
	@SuppressWarnings("deprecation")
	public void setLanguage(Context context, Resources resources) {
		String language = getConfigSP(context).getLanguage();
		if (language == null) {
			return;
		}
		String[] split = language.split("_");
		Locale locale = split.length > 1 ? new Locale(split[0], split[1]) : new Locale(split[0]);
		Configuration config = resources.getConfiguration();
		config.locale = locale;
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}
}
