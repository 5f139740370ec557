/*
 * Describes a game role by id, level and name, with setters that return the same object so calls
 * can be chained, e.g. new GHRole().setRoleId(id).setRoleName(name).
 */
package com.gh.sdk.dto;

public class GHRole {

    /**
     * Only roleId has no default; a role built without it prints roleId='null', while level reads
     * "1" and name "" until set.
     */
    private String roleId;//角色id
    private String roleLevel = "1";//角色等级
    private String roleName = "";//角色名称

    public String getRoleId() {
        return roleId;
    }

    public GHRole setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public GHRole setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public GHRole setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    @Override
    public String toString() {
        return "GHRole{" +
                "roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                '}';
    }
}
