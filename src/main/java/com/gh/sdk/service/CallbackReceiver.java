/*
 * Receives the SDK's callback broadcasts and turns each one into a typed call on the single
 * OnSDKListener given at construction. onReceive checks the action, reads an int code and a string
 * payload from the extras, and switches on the code. Each branch reads the payload in its own way
 * (an integer flag, a fastjson-mapped DTO, a JSON array, a key map or a plain string) and forwards
 * the result. Codes that match no case are ignored. OnSDKListener makes the core callbacks
 * abstract and gives the rest empty bodies, so a subclass overrides only what it needs.
 */
package com.gh.sdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.gh.sdk.dto.GHLoginInfo;
import com.gh.sdk.dto.GHPay;
import com.gh.sdk.dto.GHServer;
import com.gh.sdk.dto.Server;
import com.gh.sdk.dto.User;
import com.gh.sdk.util.GHLog;
import com.hy.sdk.HYSDK;

import java.util.Map;

import org.json.JSONArray;

/**
 * sdk回调广播
 */
public class CallbackReceiver extends BroadcastReceiver {

    /**
     * The one listener every branch forwards to; it must be non-null, since each case calls it
     * without a check.
     */
    private OnSDKListener receiverListener;

    public CallbackReceiver(OnSDKListener onSDKListener) {
        this.receiverListener = onSDKListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the SDK callback action is handled, compared ignoring case; any other action
        // reaching this receiver does nothing.
        if (intent.getAction().equalsIgnoreCase(HYSDK.SDK_CALLBACK_ACTION)) {
            // A missing callback_code extra yields -1, and callback_data is null when absent.
            int callbackCode = intent.getIntExtra("callback_code", -1);
            String callbackData = intent.getStringExtra("callback_data");
            System.out.println("callbackCode:" + callbackCode);
            switch (callbackCode) {
                case HYSDK.SDK_START://SDK初始化结果回调
                    initCallback(callbackData);
                    break;
                case HYSDK.SDK_LOGIN://登录回调
                    loginCallback(callbackData);
                    break;
                case HYSDK.SDK_CHECK_SERVER://查询服务器是否曾有角色
                    checkServerCallback(callbackData);
                    break;
                case HYSDK.SDK_CHANGE_SERVER://切换服务器
                    changeServerCallback(callbackData);
                    break;
                case HYSDK.SDK_MEMBER_CENTER_LOGOUT://客服注销
                    memberCenterLogoutCallback(callbackData);
                    break;
                case HYSDK.SDK_PAY://支付回调
                    payCallback(callbackData);
                    break;
                case HYSDK.SDK_FACEBOOK_SHARE://脸书分享回调
                    facebookShareCallback(callbackData);
                    break;
                case HYSDK.SDK_HUAWEI_PRODUCT_LIST:
                    JSONArray jsonArray = null;
                    // The payload is parsed as a JSON array; a malformed payload is caught and
                    // printed, and in that case the listener is not called.
                    try {
                        jsonArray = new JSONArray(callbackData);
                        receiverListener.onSDKHuaweiProductList(jsonArray);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case HYSDK.SDK_OPPO_PRODUCT_LIST:
                    receiverListener.onSDKOppoProductList(callbackData);
                    break;
                case HYSDK.SDK_INTERNATIONAL_PRODUCT_LIST:
                    receiverListener.onSDKInternationalProductList(callbackData);
                    break;
                case HYSDK.SDK_OBJECT:
                    receiverListener.onSDKObject(callbackData);
                    break;
                case HYSDK.SDK_REGISTER:
                    // fastjson maps the payload's JSON fields onto User by name.
                    User user = JSON.parseObject(callbackData, User.class);
                    receiverListener.onSDKRegister(user);
                    break;
                case HYSDK.SDK_USER_BIND:
                    receiverListener.onSDKUserBind();
                    break;
                case HYSDK.SDK_APPSFLYER_LINK:
                    // The payload is read as a JSON object of strings; only its link and msg keys
                    // are used, and a missing key passes null for that argument.
                    Map<String, String> linkMap = JSON.parseObject(callbackData, Map.class);
                    String link = linkMap.get("link");
                    String msg = linkMap.get("msg");
                    receiverListener.onAppsflyerInviteLink(link, msg);
                    break;
                case HYSDK.SDK_APPSFLYER_REWARD:
                    // Only the exact string "1" counts as rewarded; any other payload, null
                    // included, gives false.
                    boolean reward = "1".equals(callbackData);
                    receiverListener.onAppsflyerInviteReward(reward);
                    break;
            }
        }
    }

    /**
     * SDK初始化结果回调
     */
    private void initCallback(String callbackData) {
        // The payload must be an integer string: 1 reports success and any other number, such as
        // 0, reports failure; a non-numeric payload makes parseInt throw.
        int result = Integer.parseInt(callbackData);
        if (result == 1) {
            receiverListener.onSDKStart(true);
        } else {
            receiverListener.onSDKStart(false);
        }
    }

    /**
     * 登录回调
     */
    private void loginCallback(String callbackData) {
        // One payload carries both the user and the server; they are split here and handed to
        // onSDKLogin together.
        GHLoginInfo loginInfo = JSON.parseObject(callbackData, GHLoginInfo.class);
        GHLog.log("GHLoginInfo:" + loginInfo);
        User user = loginInfo.getUser();
        Server server = loginInfo.getServer();
        receiverListener.onSDKLogin(user, server);
    }

    /**
     * 查询服务器是否曾有角色
     */
    private void checkServerCallback(String callbackData) {
        // The payload maps onto GHServer, the type onSDKCheckServer expects.
        GHServer server = JSON.parseObject(callbackData, GHServer.class);
        receiverListener.onSDKCheckServer(server);
    }

    /**
     * 切换服务器
     */
    private void changeServerCallback(String callbackData) {
        // Unlike the server check, this payload maps onto Server.
        Server server = JSON.parseObject(callbackData, Server.class);
        receiverListener.onSDKChangeServer(server);
    }

    /**
     * 客服注销
     */
    private void memberCenterLogoutCallback(String callbackData) {
        // The payload is not read; the listener call carries no data.
        receiverListener.onSDKMemberCenterLogout();
    }

    /**
     * 支付回调
     */
    private void payCallback(String callbackData) {
        GHPay pay = JSON.parseObject(callbackData, GHPay.class);
        // Both outcomes pass pay.getPoint(), so the listener receives the point value on failure
        // as well as on success.
        if (pay.isSuccess() == true) {
            receiverListener.onSDKPay(true, pay.getPoint());
        } else {
            receiverListener.onSDKPay(false, pay.getPoint());
        }
    }

    /**
     * 脸书分享回调
     */
    private void facebookShareCallback(String callbackData) {
        // Same convention as initCallback: 1 is success, any other integer is failure.
        int result = Integer.parseInt(callbackData);
        if (result == 1) {
            receiverListener.onSDKFacebookShare(true);
        } else {
            receiverListener.onSDKFacebookShare(false);
        }
    }

    /**
     * SDK回调监听
     */
    public static abstract class OnSDKListener {
        /**
         * 初始化回调
         *
         * @param isSuccess true 初始化成功   false 初始化失败
         */
        public abstract void onSDKStart(boolean isSuccess);

        /**
         * 登录回调
         *
         * @param user 当前登录用户
         */
        public abstract void onSDKLogin(User user, Server server);

        /**
         * 切换服务器
         */
        public void onSDKChangeServer(Server server) {
            //doNothing
        }

        /**
         * 查询服务器是否曾有角色
         */
        public abstract void onSDKCheckServer(GHServer server);

        /**
         * 客服注销
         */
        public abstract void onSDKMemberCenterLogout();

        /**
         * 支付回调
         *
         * @param isSuccess true 购买成功    false 购买失败
         */
        public abstract void onSDKPay(boolean isSuccess,int point);

        /**
         * 脸书分享回调
         *
         * @param isSuccess true 分享成功    false 分享失败
         */
        public abstract void onSDKFacebookShare(boolean isSuccess);

        /**
         * 获取huawei商品信息
         */
        @Deprecated
        public void onSDKHuaweiProductList(JSONArray jsonArray) {

        }

        /**
         * 获取oppo商品信息
         */
        public void onSDKOppoProductList(String data) {

        }

        /**
         * 获取国际商品信息
         */
        public void onSDKInternationalProductList(String data) {

        }

        /**
         * 其他SDK扩展
         */
        public void onSDKObject(String data) {

        }

        /**
         * Called with the User parsed from an SDK_REGISTER payload; empty by default.
         */
        public void onSDKRegister(User user) {

        }

        /**
         * Called for SDK_USER_BIND, which forwards no data; empty by default.
         */
        public void onSDKUserBind() {

        }

        /**
         * 获取Appsflyer邀请链接
         */
        public void onAppsflyerInviteLink(String link, String msg) {

        }

        /**
         * 邀请结果
         */
        public void onAppsflyerInviteReward(boolean reward) {

        }

    }

}
