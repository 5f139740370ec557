/*
 * Holds a parsed login reply. formatData first merges UserWrapper's ext info into the given JSON
 * object, then copies known keys into public string fields. It also stores the pid prefix on the
 * RSDKPlatform singleton. toString returns the JSON text captured after the merge.
 */
package com.peltetra.framework;

import com.peltetra.framework.controller.impl.RSDKPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginCallbackDataInfo {
    /**
     * Only formatData sets this field, so an instance built directly returns null from toString.
     */
    private String _strData;
    /**
     * Fields start empty, and optString returns "" for a missing key, so absent keys leave them
     * empty rather than null.
     */
    public String pid = "";
    public String pid_prefix = "";
    public String nickname = "";
    public String token = "";
    public String token_expire = "";
    public String token_refresh = "";
    public String server_ext_param = "";
    public String source = "";
    public String user_type = "";
    public String rsdk_sign = "";
    public String rsdk_login_time = "";
    public String custom_data = "";

    public String ext_info = "";

    public static LoginCallbackDataInfo formatData(JSONObject pJSONObject) {
        LoginCallbackDataInfo userInfo = new LoginCallbackDataInfo();


        // The caller's JSON object is changed in place. With ext info "abc", the object gains
        // "ext_info":"abc", and that key also appears in toString. An empty ext info adds nothing.
        if (!UserWrapper.getExtInfo().isEmpty()) {
            try {
                pJSONObject.put("ext_info",UserWrapper.getExtInfo());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // This snapshot must come after the merge above so that it includes ext_info.
        userInfo._strData = pJSONObject.toString();
        userInfo.pid = pJSONObject.optString("pid");
        userInfo.pid_prefix = pJSONObject.optString("pid_prefix");
        userInfo.nickname = pJSONObject.optString("nickname");
        userInfo.token = pJSONObject.optString("token");
        userInfo.token_expire = pJSONObject.optString("token_expire");
        userInfo.token_refresh = pJSONObject.optString("token_refresh");
        userInfo.server_ext_param = pJSONObject.optString("server_ext_param");
        userInfo.source = pJSONObject.optString("source");
        userInfo.user_type = pJSONObject.optString("user_type");
        userInfo.custom_data = pJSONObject.optString("custom_data");
        userInfo.rsdk_sign = pJSONObject.optString("rsdk_sign");
        userInfo.rsdk_login_time = pJSONObject.optString("rsdk_login_time");
        // Read from UserWrapper, not from the JSON, so any "ext_info" value already in the reply
        // is replaced or ignored.
        userInfo.ext_info = UserWrapper.getExtInfo();
        // Runs on every parse, even when pid_prefix is "", overwriting any prefix stored by an
        // earlier login.
        RSDKPlatform.getInstance().setmPidPre(userInfo.pid_prefix);
        return userInfo;
    }

    @Override
    public String toString() {
        return _strData;
    }
}
