/*
 * Holds what one grid cell needs: an already loaded Drawable for the icon plus two display
 * strings, description and userAgreeDesc. Because the icon is a Drawable rather than a resource
 * id, toString shows the Drawable's own default text for it.
 */
package com.gh.sdk.dto;

import android.graphics.drawable.Drawable;

/**
 * One permission shown in the permission tips grid.
 */
public class GHPermissionInfo {
	private Drawable icon;
	private String description;
	private String userAgreeDesc;

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUserAgreeDesc() {
		return userAgreeDesc;
	}

	public void setUserAgreeDesc(String userAgreeDesc) {
		this.userAgreeDesc = userAgreeDesc;
	}

	@Override
	public String toString() {
		return "GHPermissionInfo{" + "icon=" + icon + ", " + "description=" + description + ", " + "userAgreeDesc=" + userAgreeDesc + "}";
	}
}
