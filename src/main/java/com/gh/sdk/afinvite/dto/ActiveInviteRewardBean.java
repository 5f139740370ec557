/*
 * Carries the reward data as public fields: the activity id, a nested current_user_info block,
 * platform and version. toString shows only activityid, so logs omit the user details.
 */
package com.gh.sdk.afinvite.dto;

/**
 * AF活动邀请中，reward需要携带的数据
 */
public class ActiveInviteRewardBean {
    public String activityid;

    public static class CurrentUserInfoBean{
        public String userid;
        public String serverid;
        public String rolename;
        public String roleid;
        public String machineid;
    }
    public CurrentUserInfoBean current_user_info;
    public String platform;
    public String version;

    @Override
    public String toString() {
        return "ActiveInviteRewardBean{" +
                "activityid='" + activityid + '\'' +
                '}';
    }
}
