package com.gh.sdk.dto;

/**
 * The "pch-result" event data of the web payment page: data.epoint is the points credited.
 */
public class WebPayResultBean {
	public Data data;

	public static class Data {
		public int epoint;
	}
}
