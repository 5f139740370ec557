/*
 * Data holder for one user's bindings, keyed by userId: an int type and a name for each of phone,
 * email and Facebook.
 */
package com.gh.platform.dto;

/**
 * Which phone, email and Facebook account a user has bound.
 */
public class GHBindingUserRecord {

	/**
	 * The user whose bindings the six fields below describe.
	 */
	private String userId;
	/**
	 * Each channel has a type/name pair: userTypePhone goes with userPhoneName, userTypeEmail with
	 * userEmailName, and userTypeFacebook with userFacebookName.
	 */
	private int userTypePhone;
	private String userPhoneName;
	private int userTypeEmail;
	private String userEmailName;
	private int userTypeFacebook;
	private String userFacebookName;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getUserTypePhone() {
		return userTypePhone;
	}

	public void setUserTypePhone(int userTypePhone) {
		this.userTypePhone = userTypePhone;
	}

	public String getUserPhoneName() {
		return userPhoneName;
	}

	public void setUserPhoneName(String userPhoneName) {
		this.userPhoneName = userPhoneName;
	}

	public int getUserTypeEmail() {
		return userTypeEmail;
	}

	public void setUserTypeEmail(int userTypeEmail) {
		this.userTypeEmail = userTypeEmail;
	}

	public String getUserEmailName() {
		return userEmailName;
	}

	public void setUserEmailName(String userEmailName) {
		this.userEmailName = userEmailName;
	}

	public int getUserTypeFacebook() {
		return userTypeFacebook;
	}

	public void setUserTypeFacebook(int userTypeFacebook) {
		this.userTypeFacebook = userTypeFacebook;
	}

	public String getUserFacebookName() {
		return userFacebookName;
	}

	public void setUserFacebookName(String userFacebookName) {
		this.userFacebookName = userFacebookName;
	}
}
