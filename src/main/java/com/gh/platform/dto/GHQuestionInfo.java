package com.gh.platform.dto;

/**
 * One of the user's customer-service questions, as the question list returns it. status: 0 waiting
 * for an answer, 1 answered, 2 closed (scored).
 */
public class GHQuestionInfo {
	private long gqid;
	private String type;
	private String title;
	private String content;
	private int status;
	private String time;

	public long getGqid() {
		return gqid;
	}

	public void setGqid(long gqid) {
		this.gqid = gqid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
