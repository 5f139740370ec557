package com.gh.sdk.dto;

import java.util.HashMap;
import java.util.Map;

/**
 * The result an action hands its observers: request type, server code and message, success flag
 * and the data map the action filled.
 */
public class GHData {
	public int code;
	private Map<String, Object> data;
	private boolean success;
	private int requestType;
	private String message;
	private HashMap<String, String> other;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public void setData(Map<String, Object> data) {
		this.data = data;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/** The request's extra data map (GHHttpBody.setDataMap), handed back with the result. */
	public HashMap<String, String> getOther() {
		return other;
	}

	public void setOther(HashMap<String, String> other) {
		this.other = other;
	}
}
