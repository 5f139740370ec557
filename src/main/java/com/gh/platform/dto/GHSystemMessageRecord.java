package com.gh.platform.dto;

/**
 * A system message and whether the user has read it.
 */
public class GHSystemMessageRecord {

	private int id;
	private int read;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}
}
