/*
 * Command-name string constants, grouped loosely by feature: init and login, analytics, account
 * bind and switch, push, ads, crash reports, custom function calls and sharing. Every field is a
 * public static final String with a literal value, so Java inlines it into the code that uses it,
 * and a changed value only reaches callers once they are recompiled. The strings themselves are
 * what get compared, so each value must stay distinct from every other.
 */
package com.peltetra.framework.cmd;

public class Constants {
    /**
     * Values in this block all start with sdkcmd_, and each name ending in _ANALYTICS maps to a
     * value ending in _analytics.
     */
    public static final String SDK_CMD_INIT="sdkcmd_init";
    public static final String SDK_CMD_AUTHLOGIN="sdkcmd_authlogin";
    public static final String SDK_CMD_LOGIN="sdkcmd_login";
    public static final String SDK_CMD_GUID_ANALYTICS="sdkcmd_guid_analytics";
    public static final String SDK_CMD_LOGIN_ANALYTICS="sdkcmd_login_analytics";
    public static final String SDK_CMD_REGISTER_ANALYTICS="sdkcmd_register_analytics";
    public static final String SDK_CMD_PAY_ANALYTICS="sdkcmd_pay_analytics";
    public static final String SDK_CMD_UPLEVEL_ANALYTICS="sdkcmd_uplevel_analytics";
    public static final String SDK_CMD_ACCOUNTSWITCH="sdkcmd_accountswitch";
    public static final String SDK_CMD_LOGOUT="sdkcmd_logout";
    public static final String SDK_CMD_PAY="sdkcmd_pay";
    public static final String SDK_CMD_SHOW_FAQ = "sdkcmd_show_faq";
    public static final String SDK_CMD_SWITCH_NEW_USER = "sdkcmd_switch_new_user";
    public static final String SDK_CMD_BIND_GOOGLE = "sdkcmd_bindgoogle";
    public static final String SDK_CMD_UNBIND_GOOGLE = "sdkcmd_unbindgoogle";
    public static final String SDK_CMD_BIND_FACEBOOK = "sdkcmd_bindfacebook";
    public static final String SDK_CMD_BIND_PGS = "sdkcmd_bindpgs";
    public static final String SDK_CMD_UNBIND_FACEBOOK = "sdkcmd_unbindfacebook";
    public static final String SDK_CMD_SWITCH_GOOGLE = "sdkcmd_switchgoogle";
    public static final String SDK_CMD_SWITCH_FACEBOOK = "sdkcmd_switchfacebook";
    public static final String SDK_CMD_UNBIND_PGS = "sdkcmd_unbindpgs";
    public static final String SDK_CMD_GET_VERSIONNAME = "sdkcmd_get_versionname";
    /**
     * These two names are spelled SDK_CDM_ rather than SDK_CMD_, while their values keep the
     * sdkcmd_ prefix, so refer to them by these exact names.
     */
    public static final String SDK_CDM_GUIDFINISH_ANALYTICS = "sdkcmd_guidfinish_analytics";
    public static final String SDK_CDM_ONLINETIME_ANALYTICS = "sdkcmd_onlinetime_analytics";
    public static final String SDK_CMD_CUSTOMEVENT_ANALYTICS = "sdkcmd_customevent_analytics";
    public static final String SDK_CMD_IOS_CUSTOMEVENT = "sdkcmd_ios_customevent";
    public static final String SDK_CMD_CUTOUT_HEIGHT = "sdkcmd_cutout_height";

    public static final String SDK_CMD_REMOVELOCALPUSHBYID="sdkcmd_removelocalpushbyid";
    public static final String SDK_CMD_REMOVELOCALALLPUSH="sdkcmd_removelocalallpush";
    public static final String SDK_CMD_SHOW_AD="sdkcmd_show_ad";
    public static final String SDK_CMD_CLOSESUSPENSION="sdkcmd_closesuspension";
    public static final String SDK_CMD_OPENSUSPENSION="sdkcmd_opensuspension";
    public static final String SDK_CMD_STARTPUSH="sdkcmd_startpush";
    public static final String SDK_CMD_GET_BASE_APP_ID="sdkcmd_get_baseappid";
    public static final String SDK_CMD_GET_SUB_APP_ID = "sdkcmd_get_subappid";
    public static final String SDK_CMD_EXITGAME="sdkcmd_exitgame";
    /**
     * From here the prefix varies: some values start with sdk_ or sdk_cmd_ instead of sdkcmd_, so
     * a value cannot be rebuilt from its constant name.
     */
    public static final String SDK_CMD_REALNAMESTATUS="sdk_realnamestatus";
    public static final String SDK_CMD_REPORT_CRASH_TO_CRASHSIGHT = "sdk_cmd_report_crash_to_crashsight";
    public static final String SDK_CMD_REPORT_CRASH_TO_BUGLY = "sdk_cmd_report_crash_to_bugly";
    public static final String SDK_CMD_REPORT_CRASH = "sdk_cmd_report_crash";
    public static final String SDK_CMD_GET_ADJUST_INFO="sdk_cmd_get_adjust_info";
    public static final String SDK_CMD_GET_VERSIONCODE = "sdkcmd_get_versioncode";
    public static final String SDK_CMD_IS_AD_CAPPED = "sdk_cmd_is_ad_capped";
    public static final String SDK_CMD_DOWNLOAD_NEW_PACKAGE="sdkcmd_downloadnewpackage";
    public static final String SDK_CMD_SET_DOWNLOADNEWPACKAGETEXT="sdkcmd_set_downloadnewpackagetext";
    public static final String SDK_CMD_SET_EXITTEXT="sdkcmd_set_exittext";
    public static final String SDK_CMD_GETFRIENDINFO="sdk_getfriendinfo";
    public static final String SDK_CMD_INVITE="sdk_invite";
    public static final String SDK_CMD_GETDEVICEINFO="sdkcmd_getdeviceinfo";

    /**
     * These three values differ only by suffix and each contains sdkcmd_call_custom_func, so
     * commands must be matched on the whole string, not by prefix.
     */
    public static final String SDK_CMD_CALL_CUSTOM_FUNC = "sdkcmd_call_custom_func";
    public static final String SDK_CMD_CALL_CUSTOM_FUNC_SYNCHRONOUS = "sdkcmd_call_custom_func_synchronous";
    public static final String SDK_CMD_CALL_CUSTOM_FUNC_CALLBACK = "sdkcmd_call_custom_func_callback";

    public static final String SDK_CMD_CALL_STRING_CUSTOM_FUNC = "sdkcmd_call_string_custom_func";
    public static final String SDK_CMD_CALL_USER_CUSTOM_FUNC_WITH_CALLBACK = "sdkcmd_call_user_custom_func_with_callback";

    /**
     * SDK_CMD_GETMYINFO uses the sdk_ prefix like SDK_CMD_GETFRIENDINFO, unlike SDK_CMD_ORDER_ID
     * just below it.
     */
    public static final String SDK_CMD_GETMYINFO= "sdk_getmyinfo";
    public static final String SDK_CMD_ORDER_ID = "sdkcmd_order_id";

    /**
     * Values in this last group all return to the sdkcmd_ prefix.
     */
    public static final String SDK_CMD_SHARE = "sdkcmd_share";
    public static final String SDK_CMD_CHAT_SERVICE = "sdkcmd_chat_service";
    public static final String SDK_CMD_BIND_UPDATE = "sdkcmd_bind_update";
    public static final String SDK_CMD_BINDACCOUNT="sdkcmd_bindaccount";
    public static final String SDK_CMD_PUSHMESSAGE="sdkcmd_pushmessage";
}
