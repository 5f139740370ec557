/*
 * Looks up a pay item and hands a web pay address to the host. init checks, in order, for
 * proItemid, a saved server and a saved role, reporting 314, 310 or 311 for the first one missing,
 * then asks for the item list (405). requestSuccess finds the item whose game id matches
 * proItemid, ignoring case, and builds the address with payUrl. It passes the address to
 * handlerCallback and closes the screen; when nothing matches it reports 317.
 */
package com.gh.platform.activity;

import android.util.Base64;
import android.view.View;

import com.gh.platform.action.GHGooglePayAction;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.dto.GHUserServer;
import com.gh.platform.util.GHConfig;
import com.gh.platform.view.GHBaseActivity;
import com.gh.sdk.dto.GHData;
import com.gh.sdk.dto.GHGpPayItem;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHRoleIdInfo;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

/**
 * vnPay (HYSDK.vnPay, the game's pay map: proItemid, extendData): looks up the item (405) and
 * hands the web pay page address for that item, user, role and server (GHConfig.GH_VN_PAY,
 * upcode = the fields GHWebPayActivity puts in its order address) to the host as type 25, which
 * opens GHHWWebPayActivity.
 */
public class GhHuawuPayActivity extends GHBaseActivity {

	private GHGooglePayAction action;
	/**
	 * The game's pay parameters from PROXY_INTENT_DATA; proItemid is required, and extendData is
	 * copied as given.
	 */
	private HashMap<String, String> paramsMap;
	private GHUserServer server;
	private GHRoleIdInfo role;

	@Override
	public int getScreenOrientation() {
		return GHAppInfo.getInstance().getPluginParams(getActivity()).getOrientationPay();
	}

	@Override
	public void init() {
		// The extras must be present; the only key checked is proItemid.
		paramsMap = (HashMap<String, String>) getIntent().getExtras().getSerializable("PROXY_INTENT_DATA");
		if (!paramsMap.containsKey("proItemid")) {
			showParamsError("proItemid is null", 314);
			return;
		}
		server = GHAppInfo.getInstance().getServer(getActivity());
		if (server == null) {
			showParamsError("server is null", 310);
			return;
		}
		role = GHAppInfo.getInstance().getRoleInfo(getActivity());
		if (role == null) {
			showParamsError("role is null", 311);
			return;
		}
		// server and role are kept in fields because payUrl reads them after the 405 reply.
		action.getGHItemList(server.getServercode(), role.getRoleId(), "android");
	}

	@Override
	public void bindListener() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void requestSuccess(GHData data) {
		if (data.getRequestType() != 405) {
			return;
		}
		String proItemid = paramsMap.get("proItemid");
		List<GHGpPayItem> items = (List<GHGpPayItem>) data.getData().get("items");
		if (items != null) {
			for (GHGpPayItem item : items) {
				// The first match wins; for example, a proItemid of "gem_100" matches an item id
				// "GEM_100".
				if (item.getGameItemId().equalsIgnoreCase(proItemid)) {
					handlerCallback(25, payUrl(item));
					finish();
					return;
				}
			}
		}
		showParamsError("proItemid " + proItemid, 317);
	}

	@Override
	public void requestFail(GHData data) {
		// Any failed request shows a toast and closes the screen without calling the host back.
		showToast("gh_network_fail");
		finish();
	}

	private String payUrl(GHGpPayItem item) {
		GHInfoUser userInfo = GHAppInfo.getInstance().getUserInfo(getActivity());
		// Every pair ends with "&", so the string has a trailing separator. Only rolename,
		// servername and productName are URL-encoded; extendData and the other values go in raw.
		StringBuffer buffer = new StringBuffer();
		buffer.append("servercode=" + server.getServercode() + "&");
		buffer.append("roleid=" + role.getRoleId() + "&");
		buffer.append("level=" + role.getLevel() + "&");
		buffer.append("proItemid=" + paramsMap.get("proItemid") + "&");
		buffer.append("extendData=" + paramsMap.get("extendData") + "&");
		buffer.append("comefrom=android" + "&");
		buffer.append("language=" + GHAppInfo.getInstance().getLanguage(getActivity()) + "&");
		buffer.append("gamecode=" + GHAppInfo.getInstance().getGameCode(getActivity()) + "&");
		buffer.append("platform=" + GHAppInfo.getInstance().getPlatform(getActivity()) + "&");
		buffer.append("sessionid=" + userInfo.getSessionid() + "&");
		buffer.append("token=" + userInfo.getToken() + "&");
		buffer.append("currency=" + item.getCurrency() + "&");
		buffer.append("price=" + item.getAmount() + "&");
		buffer.append("point=" + item.getPoint() + "&");
		// If an encode throws, for example on a null role name, the remaining pairs are skipped
		// and the address is built from what was appended so far.
		try {
			buffer.append("rolename=" + URLEncoder.encode(role.getRoleName(), "UTF-8") + "&");
			buffer.append("servername=" + URLEncoder.encode(server.getServerName(), "UTF-8") + "&");
			buffer.append("productName=" + URLEncoder.encode(String.valueOf(item.getProductName()), "UTF-8") + "&");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The whole query is Base64-encoded without line breaks, using getBytes' platform default
		// charset, and sent as the single upcode parameter.
		return GHConfig.GH_VN_PAY + "?upcode=" + Base64.encodeToString(buffer.toString().getBytes(), Base64.NO_WRAP);
	}
}
