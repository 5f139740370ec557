/*
 * Returns the phone area code list, preferring the copy kept on the device. If that copy exists,
 * it goes into the map under default_code and is announced at once through changedNativeData with
 * 409, with no network call. Otherwise the list is fetched, saved on the device and put in the
 * map, so later calls are answered locally.
 */
package com.gh.platform.action;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.dto.GHPhoneAreaCodeInfo;
import com.gh.platform.util.GHConfig;
import com.gh.sdk.util.GHTimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Phone area codes (409): map code, data (List of GHPhoneAreaCodeInfo). Codes kept on the device
 * are answered without a request; callers run it on a worker thread for the database.
 */
public class GHGetPhoneAreaAction extends GHAction {

	public GHGetPhoneAreaAction(Context context) {
		super(context);
	}

	public void getPhoneArea() {
		List<GHPhoneAreaCodeInfo> saved = GHAppInfo.getInstance().getPhoneAreaCode(context);
		// An empty saved list counts as none, so a stored empty reply does not block a new fetch.
		if (saved != null && saved.size() > 0) {
			Map<String, Object> map = getMap();
			map.put(GHConfig.GH_VALUE_CODE, default_code);
			map.put(GHConfig.GH_VALUE_DATA, saved);
			// Uses 409, the same id as the network request.
			changedNativeData(409, true);
			return;
		}
		// The request needs no session, token or signature.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(GHConfig.GH_PARAMS_GAMECODE, GHAppInfo.getInstance().getGameCode(context));
		params.put(GHConfig.GH_PARAMS_TIMESTAMP, GHTimeUtil.getTimestamp());
		params.put(GHConfig.GH_PARAMS_LANGUAGE, GHAppInfo.getInstance().getLanguage(context));
		params.put(GHConfig.GH_PARAMS_COMEFROM, GHConfig.GH_COMEFROM);
		params.put(GHConfig.GH_PARAMS_PLATFORM, GHAppInfo.getInstance().getPlatform(context));
		GHPostBean bean = new GHPostBean(GHConfig.GH_GET_PHONE_AREA, 409, params);
		// not on the main thread: no loading dialog
		bean.setShowLoading(false);
		jsonRequest(bean);
	}

	@Override
	public void jsonRequestHandle(JSONObject response, int urlid, int code, GHPostBean bean) {
		Map<String, Object> map = getMap();
		map.put(GHConfig.GH_VALUE_CODE, code);
		if (code == default_code) {
			List<GHPhoneAreaCodeInfo> list = JSON.parseArray(response.optString(GHConfig.GH_VALUE_DATA, "[]"), GHPhoneAreaCodeInfo.class);
			// The list is saved before it is put in the map. A default-code reply without data
			// saves an empty list, which the saved-list check above treats as missing.
			GHAppInfo.getInstance().savePhoneAreaCode(context, list);
			map.put(GHConfig.GH_VALUE_DATA, list);
		}
	}

	@Override
	public void requestFailed(VolleyError error, int urlid, GHPostBean bean) {
	}
}
