/*
 * Drives a two-step WeChat payment. getOrder posts user, server, role and item details to create
 * an order (type 803). pay then posts that order id with an encoded authorization field and
 * sdkStatus (type 804). jsonRequestHandle stores results in the map field: for an order, a JSON
 * string of data, gdOrderid and message; for a payment, the message, the echoed sdkStatus and
 * epoint.
 */
package com.gh.platform.action;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.sdk.dto.GHGpPayItem;
import com.gh.platform.pay.gp.Base64;
import com.gh.sdk.util.GHTimeUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 微信支付
 *
 */
public class WechatPayAction extends GHAction {
	
	private static final String TAG = "WechatPayAction";
	
	public WechatPayAction(Context context) {
		super(context);
	}

	@Override
	public void requestFailed(VolleyError error, int type, GHPostBean bean) {

	}

	@Override
	public void jsonRequestHandle(JSONObject response, int type, int code,
			GHPostBean bean) {
		map.put("code", code);
		// For order replies, any code other than 1000 leaves only the code stored, so callers must
		// check "code" before reading "result".
		if (type == 803) {
			 if (code != 1000) return;
			 
			 String data = response.optString("data");
			 String gdOrderid = response.optString("gdOrderid");
			 String message = response.optString("message");
			 HashMap<String, Object> m = new HashMap<String, Object>();
			 m.put("data", data);
			 m.put("gdOrderid", gdOrderid);
			 m.put("message", message);
			 String result = JSON.toJSONString(m);
			 
			 map.put("result", result);
		}
		
		if (type == 804) {
			 System.out.println("wxpay:"+response.toString());
			 String message = response.optString("message");
			 map.put("message", message);
			 // sdkStatus comes from the bean data set in pay, not from the response, so it is
			 // present even when the reply lacks it.
			 map.put("sdkStatus", bean.getData().get("sdkStatus"));
			 // A code other than default_code forces epoint to 0; on success optInt also yields 0
			 // when the field is missing.
			 if (code != default_code) {
				 map.put("epoint", 0);
				 return;
			 } 
			 int epoint = response.optInt("epoint");
			 map.put("epoint", epoint);
		}
	}
	
	public void getOrder(GHGpPayItem ghGpPayItem) {
		HashMap<String, String> map = new HashMap<String, String>();
		GHAppInfo na = GHAppInfo.getInstance();
		String token = na.getMachineID(context);
		// The stored user, server and role must already be set before an order is made, since each
		// is read directly from GHAppInfo here.
		String sessionid = na.getUserInfo(context).getSessionid();
		String ght = na.getUserInfo(context).getToken();
		String gamecode = na.getGameCode(context);
		String servercode = na.getServer(context).getServercode();
		String roleid = na.getRoleInfo(context).getRoleId();
		String timestamp = GHTimeUtil.getTimestamp();
		String gameName = GHAppInfo.getInstance().getPluginParams(context).getGameName();
		String description = ghGpPayItem.getDescription();
		String platform = na.getPlatform(context);
		String id = ghGpPayItem.getId();
		// payType, pid and activeDescription are fixed strings, not values from the pay item.
		String activeDescription = "activeDescription";
		map.put("machineid", token);
		map.put("sessionid", sessionid);
		map.put("token", ght);
		map.put("payType", "test_pay_type_1");
		map.put("pid", "test_pay_id");
		map.put("gamecode", gamecode);
		map.put("servercode", servercode);
		map.put("comefrom", "android");
		map.put("roleid", roleid);
		map.put("timestamp", timestamp);
		map.put("platform", platform);
		map.put("itemid", id);
		map.put("gameName", gameName);
		map.put("description", description);
		map.put("activeDescription", activeDescription);
		jsonRequest(new GHPostBean("https://pay.platform.example/wechat/order", 803, map));
	}
	
	public void pay(String gdOrderid, int sdkStatus) {
		 GHAppInfo gappInfo = GHAppInfo.getInstance();
	     HashMap<String, String> map = new HashMap<String, String>();
	     String gamecode = gappInfo.getGameCode(context);
	     String serverCode = gappInfo.getServer(context).getServercode();
	     String accountID = null;
	     // accountID is null, so string concatenation writes the text null into its slot: for game
	     // G, server S1, version 1.0 and platform p, the encoded text is G:S1:null:1.0:android:p.
	     String authorization = Base64.encode((gamecode+":"+serverCode+":"+accountID+":"+gappInfo.getVersion(context)+":android:"+gappInfo.getPlatform(context)).getBytes());
	     map.put("authorization", authorization);
	     map.put("sdkStatus", ""+sdkStatus);
	     map.put("gdOrderid", gdOrderid);
	     GHPostBean bean = new GHPostBean("https://pay.platform.example/wechat/pay", 804, map);
	     // sdkStatus is sent twice: as a string in the body, and as an int in the bean data, which
	     // jsonRequestHandle reads back for type 804.
	     HashMap<String, Object> data = new HashMap();
	     data.put("sdkStatus", sdkStatus);
	     bean.setData(data);
	     jsonRequest(bean);
	}
	
	public void getItemList() {
		
	}
	
}
