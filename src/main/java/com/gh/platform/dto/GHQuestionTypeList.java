/*
 * Wraps the question-type reply: a result code and the list of GHQuestionType entries, stored and
 * returned as the same reference, not a copy.
 */
package com.gh.platform.dto;

import java.util.ArrayList;

/**
 * Reply listing the customer-service question types.
 */
public class GHQuestionTypeList {

	private int code;
	private ArrayList<GHQuestionType> data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public ArrayList<GHQuestionType> getData() {
		return data;
	}

	public void setData(ArrayList<GHQuestionType> data) {
		this.data = data;
	}
}
