/*
 * Holds the data a callback carries in the activity invite flow as public fields, including a
 * nested source_info block of user, role, server and channel values. toString prints only
 * activityid and activity_type.
 */
package com.gh.sdk.afinvite.dto;

/**
 * AF活动邀请中，callback需要携带的数据
 */
public class ActiveInviteCallbackBean {
    public String activityid;
    public String activity_type;
    public String click_time;
    public String install_time;
    public String gamecode;
    public int is_first_launch;
    public String orther_parameter;

    public static class SourceInfoBean {
        public String rolename;
        public String roleid;
        public String machineid;
        public String userid;
        public String serverid;
        public String channel;
    }
    public SourceInfoBean source_info;

    @Override
    public String toString() {
        return "ActiveInviteCallbackBean{" +
                "activityid='" + activityid + '\'' +
                ", activity_type='" + activity_type + '\'' +
                '}';
    }
}
