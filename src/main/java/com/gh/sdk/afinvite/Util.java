/*
 * Builds the request beans that GDAppsFlyerAction serializes. buildCallBackBean fills an invite
 * callback from the AppsFlyer conversion data kept in ADUtil.sAfConversionMap plus the game code
 * resource. buildRewardBean fills a reward claim from the logged-in user, server and role held by
 * GHLib. Both read shared state, so they reflect whatever conversion data and login exist at call
 * time.
 */
package com.gh.sdk.afinvite;

import android.content.Context;

import com.gh.sdk.GHLib;
import com.gh.sdk.afinvite.dto.ActiveInviteCallbackBean;
import com.gh.sdk.afinvite.dto.ActiveInviteRewardBean;
import com.gh.sdk.app.GHAppInfo;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.gh.sdk.sp.GHMacSharedPreferences;
import com.gh.sdk.util.ADUtil;
import com.gh.sdk.util.ResLoader;

import java.util.Map;
import java.util.UUID;

public class Util {
    public static ActiveInviteCallbackBean buildCallBackBean(Context context) {
        Map<String, Object> map = ADUtil.sAfConversionMap;
        String gameCode = ResLoader.getString(context, "game_code");
        // A random UUID makes every call produce a new activity id, so two calls with the same
        // conversion data yield different ids.
        String activityIdStr = "af" + gameCode + UUID.randomUUID();
        String activityType = (String) map.get("invite_event_key");
        String otherParameter = (String) map.get("invite_event_value");
        String clickTime = (String) map.get("click_time");
        String installTime = (String) map.get("install_time");
        int isFirstLunch = 0;
        try {
            // If is_first_launch is missing or not a Boolean, the exception is swallowed and the
            // flag stays 0; true gives 1, false gives 0.
            isFirstLunch = (Boolean) map.get("is_first_launch") ? 1 : 0;
        } catch (Exception e) {
        }
        // These inviter fields are copied unchanged into the nested source_info bean and are null
        // when a key is absent.
        String afReferrerUid = (String) map.get("af_referrer_uid");  //--邀请人账号id
        String inviterServerCode = (String) map.get("inviter_server_code"); //--邀请人服务器ID
        String inviterRoleId = (String) map.get("inviter_role_id");  //--邀请人角色ID
        String inviterRoleName = (String) map.get("inviter_role_name");//--邀请人角色名称
        String inviterMachineId = (String) map.get("invite_machine_id");//--邀请人机器码
        String afChannel = (String) map.get("af_channel");       //--渠道

        ActiveInviteCallbackBean callbackBean = new ActiveInviteCallbackBean();
        callbackBean.activityid = activityIdStr;
        callbackBean.activity_type = activityType;
        callbackBean.gamecode = gameCode;
        callbackBean.orther_parameter = otherParameter;
        callbackBean.click_time = clickTime;
        callbackBean.install_time = installTime;
        callbackBean.is_first_launch = isFirstLunch;
        ActiveInviteCallbackBean.SourceInfoBean source_info = new ActiveInviteCallbackBean.SourceInfoBean();
        source_info.userid = afReferrerUid;
        source_info.serverid = inviterServerCode;
        source_info.roleid = inviterRoleId;
        source_info.rolename = inviterRoleName;
        source_info.machineid = inviterMachineId;
        source_info.channel = afChannel;
        callbackBean.source_info = source_info;
        return callbackBean;
    }

    /**
     * activityId is passed through as given, so it can be one id or a comma-joined list such as
     * "A,B" when several activities are claimed together.
     */
    public static ActiveInviteRewardBean buildRewardBean(String activityId, Context context) {
        ActiveInviteRewardBean rewardBean = new ActiveInviteRewardBean();
        ActiveInviteRewardBean.CurrentUserInfoBean currentUserInfoBean = new ActiveInviteRewardBean.CurrentUserInfoBean();
        rewardBean.activityid = activityId;
        rewardBean.platform = ResLoader.getString(context, "platform");
        rewardBean.version = GHAppInfo.getSDKVersion(context);
        String userId = GHLib.getInstance().getUserInfo(context).getUserid();
        currentUserInfoBean.userid = userId;
        currentUserInfoBean.serverid = GHLib.getInstance().getServer(context).getServercode();
        // Role info is looked up by the current user's id, so it describes that user's role.
        GHRoleIdInfo roleIdInfo = GHLib.getInstance().getRoleInfo(context, userId);
        currentUserInfoBean.roleid = roleIdInfo.getRoleId();
        currentUserInfoBean.rolename = roleIdInfo.getRoleName();
        currentUserInfoBean.machineid = new GHMacSharedPreferences(context).getMachineCode();
        rewardBean.current_user_info = currentUserInfoBean;
        return rewardBean;
    }
}
