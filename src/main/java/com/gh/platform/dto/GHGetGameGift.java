package com.gh.platform.dto;

/**
 * Reply to claiming a gift: the serial number, or why it cannot be claimed.
 */
public class GHGetGameGift {

	private int code;
	private String message;
	private String num;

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

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
