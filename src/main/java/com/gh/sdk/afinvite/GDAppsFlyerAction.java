/*
 * Sends the two invite requests to the server and interprets their replies. Each request
 * serializes a bean to JSON and Base64-encodes it. It then signs it with an MD5 digest over the
 * encoded data, a timestamp and a fixed string, and posts it through the base action's post.
 * Request type 301 marks the invite callback and 300 the reward claim. onSuccess tells the two
 * apart by that type, records the server's code on the GHData and, on success, copies activity_id
 * from the request's extra map into the result map.
 */
package com.gh.sdk.afinvite;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.gh.sdk.GHLib;
import com.gh.sdk.action.GHBaseAction;
import com.gh.sdk.afinvite.dto.ActiveInviteCallbackBean;
import com.gh.sdk.afinvite.dto.ActiveInviteRewardBean;
import com.gh.sdk.dto.GHData;
import com.gh.sdk.http.GHHttpBody;
import com.gh.sdk.util.GHConstants;
import com.gh.sdk.util.GHDebug;
import com.gh.sdk.util.GHLog;
import com.gh.sdk.util.GHTimeUtil;
import com.gh.sdk.util.GHUtil;
import com.gh.sdk.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GDAppsFlyerAction extends GHBaseAction {

    public GDAppsFlyerAction(Context context) {
        super(context);
    }

    /**
     * 接收邀请回调
     *
     * @param activeInviteCallbackBean 请求扩展参数
     */
    public void activeInviteCallBack(ActiveInviteCallbackBean activeInviteCallbackBean) {
        HashMap<String, String> bodyMap = new HashMap<>();
        String paramJSON = JSON.toJSONString(activeInviteCallbackBean);
        GHDebug.debug(context, "請求activeInviteCallBack,jsonString={" + paramJSON + "}");
        String base64Encode = GHUtil.base64Encode(paramJSON);
        // Trimmed before both signing and sending, so the digest covers exactly the data value
        // that is posted.
        base64Encode = base64Encode.trim();
        String timestamp = GHTimeUtil.getTimestamp();
        // The callback signature input is data, then timestamp, then the fixed string; reordering
        // or adding fields changes the MD5.
        String sessionStr = base64Encode + timestamp + "YOUR_SIGNING_KEY";
        String signature = MD5.getMD5(sessionStr);

        bodyMap.put("data", base64Encode);
        bodyMap.put("timestamp", timestamp);
        bodyMap.put("signature", signature);

        GHHttpBody httpBody = new GHHttpBody();
        httpBody.setRequestType(301);
        httpBody.setUrl(GHConstants.GH_INVITE_ACTIVE_CALLBACK);
        httpBody.setBodyMap(bodyMap);
        // The activity identifiers travel with the request, and onSuccess reads the same keys back
        // from dataBean.getOther() without reparsing the body.
        HashMap<String, String> ext = new HashMap<>();
        ext.put("activity_id", activeInviteCallbackBean.activityid);
        ext.put("activity_type", activeInviteCallbackBean.activity_type);
        httpBody.setDataMap(ext);
        post(httpBody);
    }

    /**
     * 领取奖励
     *
     * @param activeInviteRewardBean 请求扩展参数
     */
    public void activeInviteReward(ActiveInviteRewardBean activeInviteRewardBean) {
        HashMap<String, String> bodyMap = new HashMap<>();
        String paramJSON = JSON.toJSONString(activeInviteRewardBean);
        GHDebug.debug(context, "activeInviteReward,jsonString={" + paramJSON + "}");
        String base64Encode = GHUtil.base64Encode(paramJSON);
        base64Encode = base64Encode.trim();
        String timestamp = GHTimeUtil.getTimestamp();

        // Session id and token come from the stored user info and are both sent and signed, unlike
        // in the callback request.
        String sessionId = GHLib.getInstance().getUserInfo(context).getSessionid();
        String token = GHLib.getInstance().getUserInfo(context).getToken();

        // Here the signed order is session id, token, data, timestamp, fixed string.
        String signContent = sessionId + token + base64Encode + timestamp + "YOUR_SIGNING_KEY";
        String signature = MD5.getMD5(signContent);

        bodyMap.put("data", base64Encode);
        bodyMap.put("sessionid", sessionId);
        bodyMap.put("token", token);
        bodyMap.put("timestamp", timestamp);
        bodyMap.put("signature", signature);

        GHHttpBody httpBody = new GHHttpBody();
        httpBody.setRequestType(300);
        httpBody.setUrl(GHConstants.GH_INVITE_ACTIVE_REWARD);
        httpBody.setBodyMap(bodyMap);
        HashMap<String, String> ext = new HashMap<>();
        // activityid may be a comma-joined list, such as "A,B" when the service claims several
        // activities in one request.
        ext.put("activity_id", activeInviteRewardBean.activityid);
        httpBody.setDataMap(ext);
        post(httpBody);
    }

    @Override
    public void onSuccess(int requestType, GHData dataBean, String response) {
        GHLog.log("onSuccess() called with: requestType = [" + requestType
                + "], msg = [" + response + "]");
        Map<String, Object> map = getEmptyMap();
        // If the body can't be parsed, code keeps whatever was read before the failure (0 if
        // nothing was read) and message becomes the exception text, which is logged on the failure
        // branch.
        if (requestType == 301) {
            int code = 0;
            String message = "";
            try {
                JSONObject object = new JSONObject(response);
                code = object.getInt("code");
                message = object.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
                message = e.getLocalizedMessage();
            }
            dataBean.setCode(code);
            if (code == SUCCESS_CODE) {
                // activity_type is only logged; only activity_id is put into the result map.
                HashMap<String, String> hashMap = (HashMap<String, String>) dataBean.getOther();
                String activity_id = hashMap.get("activity_id");
                String activity_type = hashMap.get("activity_type");
                GHDebug.debug(context, "activity_id={" + activity_id + "}, activity_type={" + activity_type + "}");
                map.put("activity_id", activity_id);
            } else {
                GHLog.log("AppsFlyer invite callback fail,Code={" + code + "}, Message={" + message + "}");
            }
        } else if (requestType == 300) {
            int code = 0;
            String message = "";
            try {
                JSONObject object = new JSONObject(response);
                code = object.getInt("code");
                message = object.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
                message = e.getLocalizedMessage();
            }
            dataBean.setCode(code);
            if (code == SUCCESS_CODE) {
                // This may be the comma-joined list that activeInviteReward sent.
                HashMap<String, String> hashMap = (HashMap<String, String>) dataBean.getOther();
                String activity_id = hashMap.get("activity_id");
                map.put("activity_id", activity_id);
            } else {
                GHLog.log("AppsFlyer invite reward fail, Code={" + code + "}, Message={" + message + "}");
            }
        }

    }

    @Override
    public void onError(int requestType, GHData dataBean, String msg) {
        // Failures are only logged here; no code is set on dataBean.
        GHLog.log("onError() called with: requestType = [" + requestType + "],  msg = [" + msg + "]");
    }
}
