/*
 * Holds one order row: order id, item name, point amount, time text and paid status, with plain
 * accessors and no validation of any field.
 */
package com.gh.platform.dto;

/**
 * One order of the user, as the order list returns it.
 */
public class GHOrderInfo {

	private String orderId;
	private String itemName;
	/**
	 * Point is an int amount; no unit or range is enforced here.
	 */
	private int point;
	/**
	 * Time is the text as received, never parsed by this class.
	 */
	private String time;
	/** 1 paid, 0 not paid */
	private int status;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
