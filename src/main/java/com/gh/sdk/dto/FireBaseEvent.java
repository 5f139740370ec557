package com.gh.sdk.dto;

/**
 * A Firebase event the plugin asks the shell to report: 601 login, 602 pay.
 */
public class FireBaseEvent {
	private int eventType;
	private int point;

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	@Override
	public String toString() {
		return "FireBaseEvent{" + "eventType=" + eventType + ", " + "point=" + point + "}";
	}
}
