package com.gh.platform.dto;

import java.util.ArrayList;

/**
 * One message of a question's conversation: the question itself, a player's reply or an answer of
 * customer service (from: 1 player, 2 customer service). A message holds text or image URLs.
 */
public class GHCsQAInfo {
	private long id;
	private int from;
	private String content;
	private ArrayList<String> imgs;
	private String time;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArrayList<String> getImgs() {
		return imgs;
	}

	public void setImgs(ArrayList<String> imgs) {
		this.imgs = imgs;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
