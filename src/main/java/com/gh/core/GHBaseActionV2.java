/*
 * Sends HTTP requests through a shared Volley queue and reports each outcome to observers as one
 * reused GHData object. jsonRequest runs the overridable hooks handlerShowLoading, handlerParams,
 * handlerUrl and requestBefore, counts the attempt per urlid, then posts a form request. A JSON
 * reply goes to GHJsonResponseListener and a failure goes to GHErrorResponseListener. Both paths
 * pass through codeHandle and a subclass handler, and most end in requestAfter, which fills data
 * with the request id, the shared result map and the success flag, then notifies observers.
 * multipartRequest and nativeRequest follow a similar route for uploads and background work.
 * setContext must run before any request, because the queue is looked up from context.
 */
package com.gh.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gh.http.FormJsonObjectRequest;
import com.gh.sdk.dto.GHData;
import com.gh.utils.GlobalUtil;
import com.gh.utils.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public abstract class GHBaseActionV2 extends Observable {

	/**
	 * Receives both outcomes of a GHMultipartRequest: Volley calls onErrorResponse, and the
	 * request's deliverResponse calls onResponse. Unlike the plain JSON path, it does no retry
	 * counting, loading handling or token check.
	 */
	public class GHMultiparRequestListener implements
			Response.ErrorListener {
		GHMultipartPostBean bean;

		public GHMultiparRequestListener(GHMultipartPostBean bean) {
			super();
			this.bean = bean;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			if (error != null) {
				error.printStackTrace();
			} else
				LogUtil.e("GHSDK:VolleyError is null");
			int urlid = bean.getUrlid();
			// Failures go to codeHandle with code 1001 and the error's message, then to
			// requestFailed, and then to observers as an unsuccessful request.
			codeHandle(1001, error.getLocalizedMessage(), bean);
			requestFailed(error, urlid, bean);
			requestAfter(urlid, false);
		}

		public void onResponse(JSONObject response) {
			LogUtil.e("GHSDK:"+response.toString());
			int urlid = bean.getUrlid();
			// optInt yields 0 when the reply has no numeric code field.
			int code = response.optInt("code");
			if (bean.getClazz() != null) {
				// When a target class is set, fastjson maps the whole reply onto it, so handlers
				// can read it through bean.getObj().
				bean.setObj(JSON.parseObject(response.toString(), bean.getClazz()));
			}
			codeHandle(code, response.toString(), bean);
			// Native beans leave the observer notification to nativeJsonRequestHandler, and
			// requestAfter is not called on that path.
			if (bean.isNative()) {
				nativeJsonRequestHandler(response,urlid,code,bean);
			}
			else{
				jsonRequestHandle(response, urlid, code, bean);
				requestAfter(urlid, true);
			}
		}

	}

	// 重试次数
	public static final int MaxRetryCount = 2;
	/**
	 * A reply with this code triggers handlerTokenInvaild after codeHandle has run.
	 */
	public static final int INVALID_CODE = 2011;
	/**
	 * Bound to the main looper, so runnables posted here, such as the ones from changedNativeData,
	 * run on the UI thread.
	 */
	public Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Attempt count per urlid, keyed by the id as a decimal string; addRetryCount describes the
	 * cycle.
	 */
	private Map<String, Integer> mapCount;
	/**
	 * 请求结果数据，requestAfter()时随通知一起发出
	 */
	protected Map<String, Object> map = null;
	protected Context context;
	protected RequestQueue request;
	protected Object baseActivity;
	protected GHData data;
	
	/**
	 * Decides for each failure whether observers hear about it. Beans with isHandlerError true
	 * only get handlerVolleyError until the count reaches MaxRetryCount, while other beans are
	 * reported on every failure. Example: urlid 7 with error handling on fails with count 1, so
	 * showRetry is false and nothing is reported. On the next jsonRequest it fails with count 2,
	 * so showRetry is set and handlerNotifyError runs.
	 */
	private class GHErrorResponseListener implements Response.ErrorListener {
		private GHPostBean bean;

		public GHErrorResponseListener(GHPostBean bean) {
			this.bean = bean;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			int urlid = bean.getUrlid();

			if (bean.isHandlerError()) {
				handlerCancelLoading();
			}
			// Reads the count that jsonRequest stored before sending, or 1 if none is stored.
			int count = getRetryCount(urlid);
			bean.setRetryCount(count);
			if (count == MaxRetryCount) {
				bean.setShowRetry(true);
				handlerCancelLoading();
			} else {
				bean.setShowRetry(false);
			}
			if (error != null){
				error.printStackTrace();
			} else
				LogUtil.e("GHSDK:VolleyError is null");
			handlerVolleyError(error, urlid, bean);
			if (!bean.isHandlerError() || count == MaxRetryCount) {
				handlerNotifyError(error, urlid, bean);
			}
		}
	}

	/**
	 * Lets requestAfter be posted to mHandler, so observers are notified on the main thread.
	 */
	public class GHActionRunnable implements Runnable {

		private int requestType;
		private boolean isSuccess;

		public GHActionRunnable(int requestType, boolean isSuccess) {
			super();
			this.isSuccess = isSuccess;
			this.requestType = requestType;
		}

		@Override
		public void run() {
			requestAfter(requestType, isSuccess);
		}
	}

	/**
	 * handlerResponse sees the reply first. Then loading is cancelled, the message is copied into
	 * data and the optional target object is parsed. The retry count is cleared before codeHandle
	 * and the token check run.
	 */
	private class GHJsonResponseListener implements Response.Listener<JSONObject> {
		private GHPostBean bean;

		public GHJsonResponseListener(GHPostBean bean) {
			this.bean = bean;
		}

		@Override
		public void onResponse(JSONObject response) {
			handlerResponse(response);
			if (bean.isShowLoading()) {
				handlerCancelLoading();
			}
			int urlid = bean.getUrlid();

			int code = response.optInt("code");
			String msg = response.optString("message");
			data.setMessage(msg);
			if (bean.getClazz() != null) {
				bean.setObj(JSON.parseObject(response.toString(), bean.getClazz()));
			}

			// Success clears the counter, so the next request is counted as attempt 1 again.
			clearRetryCount(urlid);
			codeHandle(code, response.toString(), bean);
			if (code == INVALID_CODE) {
				handlerTokenInvaild(urlid, bean.getData());
			}
			if (bean.isNative()) {
				nativeJsonRequestHandler(response,urlid,code,bean);
			}
			else{
				jsonRequestHandle(response, urlid, code, bean);
				requestAfter(urlid, true);
			}
		}
	}
	
	/**
	 * Background task for nativeRequest. Values that nativeMethod stores with setData reach
	 * nativeHandle as one map, and both run on the worker thread.
	 */
	public abstract class GHNativeRunnable implements Runnable {
		private HashMap<String, Object> nMap = new HashMap<String, Object>();

		@Override
		public void run() {
			nativeMethod();
			nativeHandle(nMap);
		}

		public void setData(String key, Object value) {
			nMap.put(key, value);
		}

		public abstract void nativeMethod();
	}

	public GHBaseActionV2(Context context) {
		super();
		// The result map, the counter map and the GHData are created once and reused for every
		// request of this action.
		map = new HashMap<String, Object>();
		mapCount = new HashMap<String, Integer>();
		data = new GHData();
	}

	/**
	 * Cycles the count for a urlid through 1, 2, 1, 2 and so on. A missing key starts at 1, a
	 * count below MaxRetryCount rises by one, and a count equal to it wraps back to 1 and returns
	 * true. jsonRequest ignores the return value.
	 */
	private boolean addRetryCount(int urlid) {
		String key = "" + urlid;
		if (mapCount.containsKey(key)) {
			int count = mapCount.get(key);
			if (count == MaxRetryCount) {
				mapCount.put("" + urlid, 1);
				return true;
			}
			mapCount.put("" + urlid, count + 1);
		} else
			mapCount.put("" + urlid, 1);
		return false;
	}

	/**
	 * 请求成功后重置重试次数
	 */
	private void clearRetryCount(int urlid) {
		String key = "" + urlid;
		if (mapCount.containsKey(key)) {
			mapCount.remove(key);
		}
	}

	/**
	 * setContext()后调用
	 */
	public void init() {

	}

	/**
	 * Returns 1 for a urlid with no stored count, the same value a first attempt stores.
	 */
	private int getRetryCount(int urlid) {
		String key = "" + urlid;
		if (mapCount.containsKey(key)) {
			return mapCount.get("" + urlid);
		}
		return 1;
	}

	/**
	 * 当lib中数据改变时，由该类发出通知。 如果需要更改本地数据，在调用此方法
	 * 
	 * @param success
	 */
	public void changedNativeData(int requestType, boolean success) {
		// Posting keeps observer calls on the main thread even when the data changed on a worker
		// thread.
		mHandler.post(new GHActionRunnable(requestType, success));
	}

	/**
	 * Code的统一处理，如需特殊处理，后重写该方法
	 * 
	 * @param code
	 */
	public void codeHandle(int code, String msg, GHPostBean bean) {

	}

	public Map<String, Object> getMap() {
		// Clears the shared map before returning it, so each caller starts empty and the previous
		// request's results are gone. requestAfter later hands this same map to observers.
		map.clear();
		return map;
	}

	public void handlerCancelLoading() {

	}

	public void handlerNotifyError(VolleyError error, int urlid, GHPostBean bean) {
		handlerCancelLoading();
		// 1001 is used when there is no HTTP response, for example after a timeout or with no
		// connection; otherwise the HTTP status code is used.
		int code = 1001;
		if (error.networkResponse != null) {
			code = error.networkResponse.statusCode;
		}
		// codeHandle receives the full stack trace text rather than a short message.
		StringWriter sw = new StringWriter();  
		PrintWriter pw = new PrintWriter(sw);  
		error.printStackTrace(pw);  
		codeHandle(code, sw.toString(), bean);
		requestFailed(error, urlid, bean);
		requestAfter(urlid, false);
	}

	public void handlerParams(GHPostBean bean) {
		
	}

	/**
	 * 网络请求成功返回后首先被调用
	 */
	public void handlerResponse(JSONObject response) {
		
	}

	public void handlerShowLoading() {
		
	}

	public void handlerTokenInvaild(int urlid, HashMap<String, Object> data) {
		
	}

	public void handlerUrl(String url, HashMap<String, String> bodyMap) {
		
	}

	public void handlerVolleyError(VolleyError error, int urlid, GHPostBean bean) {
		
	}	

	public void jsonRequest(GHPostBean bean) {

		if (bean.isShowLoading()) {
			handlerShowLoading();
		}
		handlerParams(bean);
		handlerUrl(bean.getUrl(), bean.getBodyMap());
		// Counting before sending means the error listener sees 1 on a first failure and 2 on the
		// next.
		addRetryCount(bean.getUrlid());
		requestBefore();
		// POST, with the bean's body map as form parameters.
		FormJsonObjectRequest request = new FormJsonObjectRequest(Request.Method.POST,
				bean.getUrl(), null,
				new GHJsonResponseListener(bean),
				new GHErrorResponseListener(bean), bean
						.getBodyMap()) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// A non-null header map replaces Volley's default headers entirely.
				if (bean.getHeaderMap() != null) {
					return bean.getHeaderMap();
				}
				return super.getHeaders();
			}
		};
		// Uses the bean's timeout, one Volley-level retry and a backoff multiplier of 1, so the
		// retry gets twice the first timeout: 10000 ms becomes 20000 ms.
		request.setRetryPolicy(new DefaultRetryPolicy(bean
				.getTime(), 1,
				1f));
		GlobalUtil.getRequestQueue(context).add(request);
	}

	public abstract void jsonRequestHandle(JSONObject response, int urlid,
			int status_code, GHPostBean bean);
	
	/**
	 * Multipart uploads skip the loading hooks, the retry count and a custom retry policy, so the
	 * request keeps Volley's default policy.
	 */
	public void multipartRequest(GHMultipartPostBean bean) {
		LogUtil.e("GHSDK:"+bean);
		handlerParams(bean);
		handlerUrl(bean.getUrl(), bean.getBodyMap());
		requestBefore();
		GHMultipartRequest request = new GHMultipartRequest(Request.Method.POST, bean.getUrl(), new GHMultiparRequestListener(bean), bean, context);
		GlobalUtil.getRequestQueue(context).add(request);
	}

	public void nativeHandle(HashMap<String, Object> map) {

	}

	public void nativeJsonRequestHandler(JSONObject response, int urlid,
			int code, GHPostBean bean) {
	}

	/**
	 * requestBefore runs on the caller's thread before the task starts on a new thread.
	 */
	public void nativeRequest(GHNativeRunnable task, int requestType) {
		requestBefore();
		new Thread(task).start();
	}

	public void requestAfter(int requestType, boolean success) {

		// setChanged is required, because without it Observable.notifyObservers does nothing.
		// Every observer receives the same GHData instance, and the next request overwrites it.
		setChanged();
		data.setRequestType(requestType);
		data.setData(map);
		data.setSuccess(success);
		notifyObservers(data);

	}

	public void requestBefore() {
		
	}

	public abstract void requestFailed(VolleyError error, int urlid,
			GHPostBean bean);

	/**
	 * This is the only place context is stored, and init runs right after so subclasses can use
	 * it.
	 */
	public void setContext(Context context) {
		this.context = context;
		init();
	}

	public void setObjectActivity(Object object) {
		baseActivity = object;
	}
}
