/*
 * Replays locally stored coin purchase records to the payment server, one record at a time. start
 * loads the records on a worker thread and hands the list to a Handler, which begins with record
 * indexRequest. getConin parses a record's JSON and sends it through sendCoinRequest (id 705) when
 * it carries ghOrderId, or through reSendCoinRequest (id 706) otherwise; each bean keeps the store
 * order id in its data map. A successful reply removes that record through GHCoinUtil and moves to
 * the next index. A failed reply schedules a delayed retry the first time an order id fails and
 * also moves on, so listCoinStatus and indexRequest are shared by all these callbacks.
 */
package com.gh.platform.action;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.VolleyError;
import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.dto.GHCoinStatus;
import com.gh.platform.dto.GHServerInfo;
import com.gh.platform.pay.gp.Base64;
import com.gh.platform.util.GHCoinUtil;
import com.gh.sdk.util.GHTimeUtil;
import com.gh.sdk.dto.GHInfoUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地币处理
 *
 */
public class GHCoinAction extends GHAction {

	/**
	 * Set by the LOADING message; every callback reads records from it by index, so getConin needs
	 * it set first.
	 */
	private List<GHCoinStatus> listCoinStatus;
	/**
	 * Index of the record being sent; it advances once per finished or failed reply, and a chain
	 * stops when it reaches the list size.
	 */
	private int indexRequest = 0;
	/**
	 * Order ids that have already failed once; only the presence of a key is checked, and the
	 * stored value is never read.
	 */
	private Map<String, Integer> mapRequestCount = new HashMap<String, Integer>();

	public GHCoinAction(Context context) {
		super(context);
	}

	/**
	 * 申请币失败后的处理
	 * 
	 * @param index
	 */
	public void failReRequest(final int index) {
		// A Handler made with no Looper argument binds to the calling thread's Looper; the delay
		// is 1*30*1000 = 30000 ms, or 30 seconds.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				// index is captured when the retry is scheduled, so the retry sends that same
				// record even though indexRequest has moved on.
				getConin(index);
			}
		}, 1 * 30 * 1000);
	}

	/**
	 * 向服务器发送已经购买过的币的信息 联网请求
	 * 
	 * @param index
	 */
	public void getConin(int index) {
		// index must be within the list; statusData is JSON holding PurchaseState, OrderId,
		// OriginalJson and Sku, and optionally ghOrderId and sv.
		GHCoinStatus coinStatus = listCoinStatus.get(index);
		String statusData = coinStatus.getStatusData();
		try {
			JSONObject obj = new JSONObject(statusData);
			String PurchaseState = obj.getString("PurchaseState");
			String orderId = obj.getString("OrderId");
			String OriginalJson = obj.getString("OriginalJson");
			String Sku = obj.getString("Sku");
			// Records that have ghOrderId go to the 705 path and use their own sv as the server
			// code; the others go to 706 and use the current server from GHAppInfo.
			if (obj.has("ghOrderId")) {
				String ghOrderId = obj.getString("ghOrderId");
				String sv = obj.getString("sv");
				sendCoinRequest(Integer.parseInt(PurchaseState), OriginalJson,
						orderId, sv, ghOrderId);
			} else {
				reSendCoinRequest(Integer.parseInt(PurchaseState),
						OriginalJson, Sku, orderId);
			}
		} catch (JSONException e) {
			// A missing key or bad JSON is only printed; no request goes out, so no callback fires
			// and the chain does not go on past this record.
			e.printStackTrace();
		}
	}

	private static final int LOADING = 1;
	/**
	 * Created when the field is initialized, so it runs on the Looper of the thread that builds
	 * the action; start's worker thread posts the loaded list here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADING: {
				listCoinStatus = (List<GHCoinStatus>) msg.obj;
				// A null or empty list leaves nothing to send, so no request is made.
				if (listCoinStatus != null && listCoinStatus.size() > 0) {
					getConin(indexRequest);
				}
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	public void jsonRequestHandle(JSONObject jsonObj, int url, int code,
			GHPostBean bean) {
		super.jsonRequestHandle(jsonObj, url, code, bean);
		switch (url) {
		case 705:
		case 706:
			// bean中传递的gpOrderId
			Map<String, Object> data = bean.getData();
			// 删除完成的币订单的信息
			GHCoinUtil.remove(context, (String) data.get("gpOrderId"));
			// The index advances only after the record is removed; listCoinStatus is already set,
			// because only getConin starts these requests.
			indexRequest++;
			if (indexRequest < listCoinStatus.size()) {
				getConin(indexRequest);
			}
			break;
		}
	}

	public void reSendCoinRequest(int state, String originalJson, String productId, String gpOrderId) {
		int sdkStatus;
		// PurchaseState 0 maps to sdkStatus 1 and any other value to 0; for example, "0" in the
		// record is sent as "1".
		if (state == 0) {
			sdkStatus = 1;// 核对成功
		} else {
			sdkStatus = 0;// 核对失败
		}
		try {
			// 获取用户信息
			GHInfoUser user = GHAppInfo.getInstance().getUserInfo(context);
			GHServerInfo serverInfo = GHAppInfo.getInstance().getServer(context);
			// The joined string is gamecode:servercode:version:android:platform, then
			// Base64-encoded; for example, G, S1, V and P give "G:S1:V:android:P" before encoding.
			String authorization = GHAppInfo.getInstance().getGameCode(context)
					+ ":" + serverInfo.getServercode() + ":"
					+ GHAppInfo.getInstance().getVersion(context) + ":"
					+ "android" + ":"
					+ GHAppInfo.getInstance().getPlatform(context);
			authorization = Base64.encode(authorization.getBytes());
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("authorization", authorization);
			map.put("sdkOriginal", Base64.encode(originalJson.getBytes()));
			map.put("sdkStatus", sdkStatus + "");
			map.put("sessionid", user.getSessionid());
			map.put("token", user.getToken());
			map.put("productid", productId);
			map.put("timestamp", GHTimeUtil.getTimestamp());
			// Id 706 sends both the success and the failure reply to the 706 cases of the
			// handlers.
			GHPostBean bean = new GHPostBean("https://pay.gamehost.example/google/pay4miss", 706, map);
			bean.setShowLoading(false);
			bean.setHandlerError(false);
			bean.setHandlerService(false);
			bean.setShowRetry(false);
			bean.setTime(120000);
			Map<String, Object> data = new HashMap<String, Object>();
			// gpOrderId rides in the bean's data, not in the posted fields, so the reply handlers
			// know which local record to remove or count.
			data.put("gpOrderId", gpOrderId);
			bean.setData(data);
			jsonRequest(bean);
		} catch (Exception e) {
			// Any exception, such as missing server info, is printed and no request goes out, so
			// the chain stops at this record.
			e.printStackTrace();
		}
	}

	@Override
	public void requestFailed(VolleyError error, int url, GHPostBean bean) {
		super.requestFailed(error, url, bean);
		switch (url) {
		case 705:
		case 706:
			Map<String, Object> data = bean.getData();
			String gpOrderId = (String) data.get("gpOrderId");
			boolean contains = mapRequestCount.containsKey(gpOrderId);
			if (contains) {
				// This order has already failed once, so no further retry is scheduled; the chain
				// just moves to the next record.
				indexRequest++;
				if (indexRequest < listCoinStatus.size()) {
					getConin(indexRequest);
				}
			} else {
				// 失败后等30秒再次请求
				failReRequest(indexRequest);
				// On the first failure, the order id is remembered, one retry of the same index is
				// queued for 30 seconds later, and the next record is sent at once.
				mapRequestCount.put(gpOrderId, 2);
				indexRequest++;
				if (indexRequest < listCoinStatus.size()) {
					getConin(indexRequest);
				}
			}
			break;
		}
	}

	/**
	 * 向服务器发送已经购买过的币的信息 联网请求
	 * 
	 * @param state
	 * @param originalJson
	 * @param gpOrderId
	 * @param sv
	 * @param ghOrderId
	 */
	public void sendCoinRequest(int state, String originalJson, String gpOrderId, String sv, String ghOrderId) {
		int sdkStatus;
		if (state == 0) {
			sdkStatus = 1;// 核对成功
		} else {
			sdkStatus = 0;// 核对失败
		}
		// Unlike reSendCoinRequest, the server segment is the record's stored sv, not the
		// currently selected server.
		String authorization = GHAppInfo.getInstance().getGameCode(context)
				+ ":" + sv + ":"
				+ GHAppInfo.getInstance().getVersion(context) + ":" + "android" + ":"
				+ GHAppInfo.getInstance().getPlatform(context);
		authorization = Base64.encode(authorization.getBytes());
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("authorization", authorization);
		map.put("sdkOriginal", Base64.encode(originalJson.getBytes()));
		map.put("sdkStatus", sdkStatus + "");
		// The posted key is spelled "ghOrderid".
		map.put("ghOrderid", ghOrderId);
		GHPostBean bean = new GHPostBean("https://pay.gamehost.example/google/pay", 705, map);
		bean.setShowLoading(false);
		bean.setHandlerError(false);
		bean.setHandlerService(false);
		bean.setShowRetry(false);
		bean.setTime(120000);
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("gpOrderId", gpOrderId);
		bean.setData(data);
		jsonRequest(bean);
	}

	/**
	 * 启动一个线程将所有本地币的信息获取到
	 */
	public void start() {
		// GHCoinUtil.get runs off the calling thread; its result returns through handler, so
		// getConin starts on that handler's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<GHCoinStatus> list = GHCoinUtil.get(context);
				Message msg = new Message();
				msg.what = LOADING;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}).start();
	}

}
