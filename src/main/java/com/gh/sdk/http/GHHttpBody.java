/*
 * Mutable request descriptor read by GHHttp.post. url is the target, bodyMap supplies the form
 * fields, and requestType is echoed back to the callback so that responses can be told apart.
 */
package com.gh.sdk.http;

import java.util.HashMap;
import java.util.Map;

/**
 * One request to the GH server: url, form fields and how errors are handled.
 */
public class GHHttpBody {
	private int requestType;
	private String url;
	/**
	 * A raw Map, so any key and value types are accepted; GHHttp.post converts each with toString
	 * and skips null keys or values.
	 */
	private Map bodyMap;
	/**
	 * Not put into the form by GHHttp.post; it rides along with the request separately from
	 * bodyMap.
	 */
	private HashMap<String,String> dataMap;
	private boolean showRetry;
	private boolean handlerService;

	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Map getBodyMap() {
		return bodyMap;
	}

	public void setBodyMap(Map bodyMap) {
		this.bodyMap = bodyMap;
	}

	public HashMap<String,String> getDataMap() {
		return dataMap;
	}

	public void setDataMap(HashMap<String,String> dataMap) {
		this.dataMap = dataMap;
	}

	public boolean isShowRetry() {
		return showRetry;
	}

	public void setShowRetry(boolean showRetry) {
		this.showRetry = showRetry;
	}

	public boolean isHandlerService() {
		return handlerService;
	}

	public void setHandlerService(boolean handlerService) {
		this.handlerService = handlerService;
	}

	@Override
	public String toString() {
		// Prints every field, including both maps through their own toString.
		return "GHHttpBody{" + "requestType=" + requestType + ", " + "url=" + url + ", " + "bodyMap=" + bodyMap + ", " + "dataMap=" + dataMap + ", " + "showRetry=" + showRetry + ", " + "handlerService=" + handlerService + "}";
	}
}
