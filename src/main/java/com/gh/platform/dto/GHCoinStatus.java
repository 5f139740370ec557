package com.gh.platform.dto;

/**
 * A purchase whose coins are still to be delivered (statusData holds the encrypted record).
 */
public class GHCoinStatus {

	private String statusId;
	private String statusData;

	public String getStatusId() {
		return statusId;
	}

	public void setStatusId(String statusId) {
		this.statusId = statusId;
	}

	public String getStatusData() {
		return statusData;
	}

	public void setStatusData(String statusData) {
		this.statusData = statusData;
	}
}
