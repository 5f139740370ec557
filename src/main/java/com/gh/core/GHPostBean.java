/*
 * Holds the settings of one POST request: the URL and request id, form fields and headers, the
 * class the reply is parsed into, the parsed object, extra data, and flags for loading, error
 * handling, retry and toasts. Actions build one through the constructors and setters and pass it
 * to jsonRequest. In jsonRequestHandle they read getObj as an instance of the class given as
 * clazz.
 */
package com.gh.core;

import java.util.HashMap;
import java.util.Map;

/**
 * One POST request of an action: the URL, its request id, the form fields, the class the JSON
 * reply is parsed into, and how failures and loading are shown.
 */
@SuppressWarnings("rawtypes")
public class GHPostBean {

	private String url;
	/**
	 * Request id that jsonRequestHandle receives as urlid, so an action can tell its requests
	 * apart, for example 401 or 404.
	 */
	private int urlid;
	private HashMap<String, String> bodyMap;
	private Map<String, String> headerMap;
	/**
	 * Class the JSON reply is parsed into. Handlers cast getObj to it, as with GHAppoitServer for
	 * 404.
	 */
	private Class clazz;
	private Object obj;
	private HashMap<String, Object> data;
	private boolean isNative = false;
	/**
	 * Defaults: a loading view is shown, error and service handling are on, retry is off and error
	 * toasts are shown. retryCount starts at 0.
	 */
	private boolean showLoading = true;
	private boolean handlerError = true;
	private boolean handlerService = true;
	private boolean showRetry = false;
	private boolean showErrorToast = true;
	private int retryCount;
	// timeout in milliseconds
	private int time = 20000;

	/**
	 * With the empty constructor, url stays null and urlid stays 0 until their setters are called.
	 */
	public GHPostBean() {
	}

	public GHPostBean(String url, int urlid) {
		this.url = url;
		this.urlid = urlid;
	}

	public GHPostBean(String url, int urlid, HashMap<String, String> bodyMap) {
		this(url, urlid);
		this.bodyMap = bodyMap;
	}

	/**
	 * Accepts any Map, because setBodyMap turns a non-HashMap into a HashMap copy.
	 */
	public GHPostBean(String url, int urlid, Map<String, String> bodyMap, Class clazz) {
		this(url, urlid);
		setBodyMap(bodyMap);
		this.clazz = clazz;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getUrlid() {
		return urlid;
	}

	public void setUrlid(int urlid) {
		this.urlid = urlid;
	}

	public HashMap<String, String> getBodyMap() {
		return bodyMap;
	}

	public void setBodyMap(Map<String, String> bodyMap) {
		// A HashMap or null is kept by reference, so later changes the caller makes to it still
		// reach the request. Any other Map is copied into a new HashMap so that getBodyMap can
		// return a HashMap.
		if (bodyMap == null || bodyMap instanceof HashMap) {
			this.bodyMap = (HashMap<String, String>) bodyMap;
		} else {
			this.bodyMap = new HashMap<String, String>(bodyMap);
		}
	}

	public Map<String, String> getHeaderMap() {
		return headerMap;
	}

	public Class getClazz() {
		return clazz;
	}

	public void setClazz(Class clazz) {
		this.clazz = clazz;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public HashMap<String, Object> getData() {
		return data;
	}

	public void setData(Map<String, Object> data) {
		// Follows the same rule as setBodyMap: a HashMap or null is kept as it is, and any other
		// Map is copied.
		if (data == null || data instanceof HashMap) {
			this.data = (HashMap<String, Object>) data;
		} else {
			this.data = new HashMap<String, Object>(data);
		}
	}

	public boolean isNative() {
		return isNative;
	}

	public void setNative(boolean isNative) {
		this.isNative = isNative;
	}

	public boolean isShowLoading() {
		return showLoading;
	}

	public void setShowLoading(boolean showLoading) {
		this.showLoading = showLoading;
	}

	public boolean isHandlerError() {
		return handlerError;
	}

	public void setHandlerError(boolean handlerError) {
		this.handlerError = handlerError;
	}

	public boolean isHandlerService() {
		return handlerService;
	}

	public void setHandlerService(boolean handlerService) {
		this.handlerService = handlerService;
	}

	public boolean isShowRetry() {
		return showRetry;
	}

	public void setShowRetry(boolean showRetry) {
		this.showRetry = showRetry;
	}

	public boolean isShowErrorToast() {
		return showErrorToast;
	}

	public void setShowErrorToast(boolean showErrorToast) {
		this.showErrorToast = showErrorToast;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public int getTime() {
		return time;
	}

	/**
	 * The value is in milliseconds, like the default of 20000 (20 seconds).
	 */
	public void setTime(int time) {
		this.time = time;
	}
}
