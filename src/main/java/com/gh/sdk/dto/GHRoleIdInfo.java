/*
 * Links a user id to one game role by id, name and level, each with a getter/setter pair. All four
 * are Strings; level included, so a caller comparing or sorting levels has to parse it first.
 * toString prints every field.
 */
package com.gh.sdk.dto;

/**
 * The game role saved for a user (GHLib.saveRoleInfo).
 */
public class GHRoleIdInfo {
	private String userId;
	private String roleId;
	private String roleName;
	private String level;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	@Override
	public String toString() {
		return "GHRoleIdInfo{" + "userId=" + userId + ", " + "roleId=" + roleId + ", " + "roleName=" + roleName + ", " + "level=" + level + "}";
	}
}
