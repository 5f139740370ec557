package com.gh.platform.dto;

/**
 * Reply of a server request: the server is in data.
 */
public class GHAppoitServer {

	private int code;
	private String message;
	private GHServerInfo data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public GHServerInfo getData() {
		return data;
	}

	public void setData(GHServerInfo data) {
		this.data = data;
	}
}
