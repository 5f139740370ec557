package com.gh.core;

import java.util.Map;

/**
 * The result an action hands to its observers: which request it was, whether it succeeded, the
 * server's message and the values the action put in its map.
 */
public class GHData {

	private int requestType;
	private boolean success;
	private String message;
	private Map<String, Object> data;

	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public void setData(Map<String, Object> data) {
		this.data = data;
	}
}
