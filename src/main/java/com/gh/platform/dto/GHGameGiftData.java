package com.gh.platform.dto;

/**
 * A gift package of the game (one entry of the gift list).
 */
public class GHGameGiftData {

	private String id;
	private String packageName;
	private String content;
	/** end of validity, Unix time in seconds */
	private long effectiveTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getEffectiveTime() {
		return effectiveTime;
	}

	public void setEffectiveTime(long effectiveTime) {
		this.effectiveTime = effectiveTime;
	}
}
