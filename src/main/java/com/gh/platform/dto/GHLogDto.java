/*
 * Carries the user and role fields that say whom an event-log line concerns: user id, role id,
 * role level, role name, session and server code, each set and read without checks.
 */
package com.gh.platform.dto;

/**
 * Who an event-log line is about.
 */
public class GHLogDto {

	private String userid;
	private String roleid;
	/**
	 * Role level is kept as text, not a number, so any comparison or arithmetic on it must parse
	 * it first.
	 */
	private String roleLevel;
	private String rolename;
	private String sessid;
	private String servercode;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public String getSessid() {
		return sessid;
	}

	public void setSessid(String sessid) {
		this.sessid = sessid;
	}

	public String getServercode() {
		return servercode;
	}

	public void setServercode(String servercode) {
		this.servercode = servercode;
	}
}
