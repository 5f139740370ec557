/*
 * Holds one system message: its int id, title, body text and time text, plus a read flag held as
 * an int, with plain getters and setters and no checks on any value.
 */
package com.gh.platform.dto;

/**
 * A system message of the game; isRead is kept on the device (GHSystemMessageRecordDb).
 */
public class GHGameSystemMessageData {

	private int id;
	private String title;
	private String content;
	private String time;
	/**
	 * The read flag is an int, not a boolean; nothing in this class maps its values to read or
	 * unread.
	 */
	private int isRead;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
}
