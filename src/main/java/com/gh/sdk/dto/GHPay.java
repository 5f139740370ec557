/*
 * Two primitives, a success flag and a point count, so an unset instance reads false and 0;
 * toString prints both.
 */
package com.gh.sdk.dto;

/**
 * Payment result (callback 5).
 */
public class GHPay {
	private boolean success;
	private int point;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	@Override
	public String toString() {
		return "GHPay{" + "success=" + success + ", " + "point=" + point + "}";
	}
}
