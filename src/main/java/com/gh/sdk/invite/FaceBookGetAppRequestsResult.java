package com.gh.sdk.invite;

import java.util.HashSet;
import java.util.Set;

/**
 * Outcome of reading the user's Facebook app requests (callback 16): code and message, the user's
 * Facebook id and the distinct ids of the friends who sent requests.
 */
public class FaceBookGetAppRequestsResult {
	private int code;
	private String message;
	private String fbUserId;
	private Set<String> fromBeanSet;

	/** For fastjson, which builds the result again from its JSON. */
	public FaceBookGetAppRequestsResult() {
	}

	public FaceBookGetAppRequestsResult(int code, String message, String fbUserId, HashSet<String> from) {
		this.code = code;
		this.message = message;
		this.fbUserId = fbUserId;
		this.fromBeanSet = from;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getFbUserId() {
		return fbUserId;
	}

	public void setFbUserId(String fbUserId) {
		this.fbUserId = fbUserId;
	}

	public Set<String> getFromBeanSet() {
		return fromBeanSet;
	}

	public void setFromBeanSet(Set<String> fromBeanSet) {
		this.fromBeanSet = fromBeanSet;
	}
}
