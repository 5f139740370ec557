/*
 * Fetches the game's system messages for the logged-in user and merges them with the read flags
 * stored on the device. Each message not marked read is recorded as unread and counted. The
 * handler puts a data list and a count for every code, and on a code other than default_code these
 * are an empty list and 0.
 */
package com.gh.platform.action;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.db.GHSystemMessageRecordDb;
import com.gh.platform.dto.GHGameSystemMessageData;
import com.gh.platform.dto.GHSystemMessageRecord;
import com.gh.platform.util.GHConfig;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.util.GHTimeUtil;
import com.gh.sdk.util.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The game's system messages (408): map code, data (ArrayList of GHGameSystemMessageData with the
 * read flag kept on the device) and count (unread ones).
 */
public class GHGameSystemMessageAction extends GHAction {

	public GHGameSystemMessageAction(Context context) {
		super(context);
	}

	public void getMessage() {
		GHInfoUser user = GHAppInfo.getInstance().getUserInfo(context);
		if (user == null) {
			return;
		}
		String gamecode = GHAppInfo.getInstance().getGameCode(context);
		String timestamp = GHTimeUtil.getTimestamp();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(GHConfig.GH_PARAMS_SESSIONID, user.getSessionid());
		params.put(GHConfig.GH_PARAMS_TOKEN, user.getToken());
		params.put(GHConfig.GH_PARAMS_GAMECODE, gamecode);
		params.put(GHConfig.GH_PARAMS_TIMESTAMP, timestamp);
		params.put(GHConfig.GH_PARAMS_LANGUAGE, GHAppInfo.getInstance().getLanguage(context));
		params.put(GHConfig.GH_PARAMS_PLATFORM, GHAppInfo.getInstance().getPlatform(context));
		params.put(GHConfig.GH_PARAMS_COMEFROM, GHConfig.GH_COMEFROM);
		// The signature covers sessionid, token, gamecode and timestamp, followed by LOGIN_KEY.
		params.put(GHConfig.GH_PARAMS_SIGNATURE, MD5.getMD5(user.getSessionid() + user.getToken() + gamecode + timestamp + GHConfig.LOGIN_KEY));
		GHPostBean bean = new GHPostBean(GHConfig.GH_SYSTEM_MESSAGE, 408, params);
		bean.setShowLoading(false);
		jsonRequest(bean);
	}

	@Override
	public void jsonRequestHandle(JSONObject response, int urlid, int code, GHPostBean bean) {
		Map<String, Object> map = getMap();
		map.put(GHConfig.GH_VALUE_CODE, code);
		// The list starts empty and the count at 0, so a failed code still gives observers a list
		// and a number.
		ArrayList<GHGameSystemMessageData> list = new ArrayList<GHGameSystemMessageData>();
		int count = 0;
		if (code == default_code) {
			List<GHGameSystemMessageData> data = JSON.parseArray(response.optString(GHConfig.GH_VALUE_DATA, "[]"), GHGameSystemMessageData.class);
			for (GHGameSystemMessageData message : data) {
				// Looks up the stored flag for this message id. Any value other than READ counts
				// as unread.
				int read = GHAppInfo.getInstance().isSystemMessageRead(context, message.getId());
				// An unread message is saved again as UNREAD, so a first-seen message gains a
				// record, and each one adds 1 to count. For example, three messages of which one
				// is already read give a count of 2.
				if (read != GHSystemMessageRecordDb.READ) {
					GHSystemMessageRecord record = new GHSystemMessageRecord();
					record.setId(message.getId());
					record.setRead(GHSystemMessageRecordDb.UNREAD);
					GHAppInfo.getInstance().saveSystemMessage(context, record);
					count++;
				}
				// The message carries the flag looked up before the save, not UNREAD, so a
				// first-seen message keeps whatever isSystemMessageRead returned for an id it had
				// no record of.
				message.setIsRead(read);
				list.add(message);
			}
		}
		map.put(GHConfig.GH_VALUE_DATA, list);
		map.put(GHConfig.GH_VALUE_COUNT, count);
	}

	@Override
	public void requestFailed(VolleyError error, int urlid, GHPostBean bean) {
	}
}
