/*
 * Reply wrapper holding a code, a message and the list of conversation messages.
 */
package com.gh.platform.dto;

import java.util.ArrayList;

/**
 * Reply of the answer list: a question's messages, oldest first.
 */
public class GHCsQAList {
	private int code;
	private String message;
	/**
	 * Stays null unless setData is called, so readers must check before iterating.
	 */
	private ArrayList<GHCsQAInfo> data;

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

	public ArrayList<GHCsQAInfo> getData() {
		return data;
	}

	public void setData(ArrayList<GHCsQAInfo> data) {
		this.data = data;
	}
}
