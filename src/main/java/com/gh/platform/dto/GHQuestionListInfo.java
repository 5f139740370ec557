/*
 * Wraps the question-list reply: a result code, a message and the list of GHQuestionInfo entries.
 */
package com.gh.platform.dto;

import java.util.ArrayList;

/**
 * Reply of the question list: the user's questions, newest first.
 */
public class GHQuestionListInfo {
	private int code;
	private String message;
	/**
	 * The getter returns this exact list reference, so it stays null until setData is called.
	 */
	private ArrayList<GHQuestionInfo> data;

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

	public ArrayList<GHQuestionInfo> getData() {
		return data;
	}

	public void setData(ArrayList<GHQuestionInfo> data) {
		this.data = data;
	}
}
