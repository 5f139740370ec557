/*
 * Mutable bean of three Strings (id, name, picture URL), each with a getter/setter pair and null
 * until set; toString prints all three for logging.
 */
package com.gh.sdk.dto;

/**
 * A Facebook friend as the game receives it (JSON array of callback 13).
 */
public class GHFBFriend {
	private String id;
	private String name;
	private String pictureUrl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	@Override
	public String toString() {
		return "GHFBFriend{id=" + id + ", name=" + name + ", pictureUrl=" + pictureUrl + "}";
	}
}
