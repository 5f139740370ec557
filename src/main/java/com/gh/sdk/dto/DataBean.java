package com.gh.sdk.dto;

/**
 * One entry of the Graph edge /me/apprequests: who sent the app request.
 */
public class DataBean {
	private String from;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}
}
