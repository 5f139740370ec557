/*
 * Validates payment and analytics parameters before they are used, and reports the first problem
 * found. Each check method walks a fixed chain of field rules in order, stops at the first rule
 * that fails, and returns false after passing a Chinese error message naming that field to
 * showErrorMessage. That method logs the message and, when toast mode is on, shows it in one
 * shared toast on the main thread. The checks that take a ProductInfo or an AnalyticsInfo first
 * serialise the object with Gson and also send each failure, plus the success of checkProductInfo,
 * to DebugLogUtil.logToServer.
 */
package com.peltetra.Util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.Wrapper;
import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.ProductInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RSDKChecker {
    /**
     * Read once, when the class is initialised, and cast to Activity. Every toast uses this
     * context, so a context set later in PluginWrapper is not picked up here.
     */
    final static Activity mContext = (Activity) PluginWrapper.getContext();
    /**
     * Only touched inside the main-thread runnable of showErrorMessage. It is created on first use
     * and reused after that, so a new message replaces the text of the one toast instead of
     * stacking several.
     */
    private static Toast commonToast;
    /**
     * Needs at least one leading digit, then an optional dot and at most two decimals. For example
     * "12.34", "12" and "12." match, while ".5", "1.234" and "-1" do not.
     */
    public final static String pricePattern = "^[0-9]+\\.{0,1}[0-9]{0,2}$";
    /**
     * Digits only, and "*" also lets the empty string match. The callers therefore test for
     * emptiness with TextUtils.isEmpty before applying this pattern.
     */
    public final static String numberPattern = "^[0-9]*$";

    /**
     * The message is always written to the log with the "TIPS" tag. The toast appears only when
     * Wrapper.getToastMode() is true, and it is posted to the main thread so this method can be
     * called from any thread.
     */
    public static void showErrorMessage(final String message) {
        PTLog.tag("TIPS").e(message);
        if (Wrapper.getToastMode()) {
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Lazy creation happens inside the runnable so that the toast is built on the
                    // main thread. Gravity is set only once, when it is created.
                    if (commonToast == null) {
                        commonToast = Toast.makeText(mContext, message,
                                Toast.LENGTH_SHORT);
                        commonToast.setGravity(Gravity.CENTER, 0, 0);
                    }
                    // The duration and text are reset on every call because the toast object may
                    // still hold the values from an earlier message.
                    commonToast.setDuration(Toast.LENGTH_SHORT);
                    commonToast.setText(message);
                    commonToast.show();
                }
            });
        }
    }

    /**
     * Checks an order map by key. The rules run in a fixed order and only the first failure is
     * reported. Product_Price, Product_Id, Product_Name, Coin_Num, Server_Id and Role_Id are
     * required. Product_Count, Role_Level and Role_Vip_Level may be absent or empty but must be
     * all digits when present. No server log is written here.
     */
    public static boolean checkOrders(Map<String, String> orderInfo) {
        String description = "";
        if (TextUtils.isEmpty(orderInfo.get("Product_Price"))) {
            description = "支付失败，参数错误：Product_Price不能为null或空字符串";
        } else if (!orderInfo.get("Product_Price").matches(pricePattern)) {
            description = "支付失败，参数错误：Product_Price格式不正确";
        } else if (TextUtils.isEmpty(orderInfo.get("Product_Id"))) {
            description = "支付失败，参数错误：Product_Id不能为null或空字符串";
        } else if (TextUtils.isEmpty(orderInfo.get("Product_Name"))) {
            description = "支付失败，参数错误：Product_Name不能为null或空字符串";
        } else if (TextUtils.isEmpty(orderInfo.get("Coin_Num"))) {
            description = "支付失败，参数错误：Coin_Num不能为null或空字符串";
        } else if (!orderInfo.get("Coin_Num").matches(numberPattern)) {
            description = "支付失败，参数错误：Coin_Num格式不正确，须由纯数字组成";
        } else if (!TextUtils.isEmpty(orderInfo.get("Product_Count"))
                && !orderInfo.get("Product_Count").matches(numberPattern)) {
            description = "支付失败，参数错误：Product_Count格式不正确，须由纯数字组成";
        } else if (TextUtils.isEmpty(orderInfo.get("Server_Id"))) {
            description = "支付失败，参数错误：Server_Id不能为null或空字符串";
        } else if (TextUtils.isEmpty(orderInfo.get("Role_Id"))) {
            description = "支付失败，参数错误：Role_Id不能为null或空字符串";
        } else if (!TextUtils.isEmpty(orderInfo.get("Role_Level"))
                && !orderInfo.get("Role_Level").matches(numberPattern)) {
            description = "支付失败，参数错误：Role_Level格式不正确，须由纯数字组成";
        } else if (!TextUtils.isEmpty(orderInfo.get("Role_Vip_Level"))
                && !orderInfo.get("Role_Vip_Level").matches(numberPattern)) {
            description = "支付失败，参数错误：Role_Vip_Level格式不正确，须由纯数字组成";
        } else {
            // Every rule passed, so the method returns early and skips the error display below.
            return true;
        }

        showErrorMessage(description);
        return false;
    }

    /**
     * Same style of chain as checkOrders, but it reads the ProductInfo getters and adds two rules:
     * zoneId must be all digits, and gameUserId must be at most 100 characters. Every branch logs
     * to the server, including success, which logs with an empty description.
     */
    public static boolean checkProductInfo(ProductInfo mInfo) {
        JSONObject jsonObj = new JSONObject();
        try {
            // The object is serialised to a JSON string and stored under "productInfo". If the put
            // throws, the exception is only printed, and the logs below carry an object without
            // that key.
            jsonObj.put("productInfo", new Gson().toJson(mInfo));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(mInfo.getPrice())) {
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", "支付失败，参数错误：price不能为null或空字符串", jsonObj));
            showErrorMessage("支付失败，参数错误：price不能为null或空字符串");
        } else if (!mInfo.getPrice().matches(pricePattern)) {
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", "支付失败，参数错误：price格式不正确", jsonObj));
            showErrorMessage("支付失败，参数错误：price格式不正确");
        } else if (TextUtils.isEmpty(mInfo.getProductId())) {
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", "支付失败，参数错误：productId不能为null或空字符串", jsonObj));
            showErrorMessage("支付失败，参数错误：productId不能为null或空字符串");
        } else if (TextUtils.isEmpty(mInfo.getProductName())) {
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", "支付失败，参数错误：productName不能为null或空字符串", jsonObj));
            showErrorMessage("支付失败，参数错误：productName不能为null或空字符串");
        } else if (TextUtils.isEmpty(mInfo.getCoinNum())) {
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", "支付失败，参数错误：coinNum不能为null或空字符串", jsonObj));
            showErrorMessage("支付失败，参数错误：coinNum不能为null或空字符串");
        } else if (!mInfo.getCoinNum().matches(numberPattern)) {
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", "支付失败，参数错误：coinNum格式不正确，须由纯数字组成", jsonObj));
            showErrorMessage("支付失败，参数错误：coinNum格式不正确，须由纯数字组成");
        } else if (!TextUtils.isEmpty(mInfo.getProductCount()) && !mInfo.getProductCount().matches(numberPattern)) {
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", "支付失败，参数错误：productCount格式不正确，须由纯数字组成", jsonObj));
            showErrorMessage("支付失败，参数错误：productCount格式不正确，须由纯数字组成");
        } else if (TextUtils.isEmpty(mInfo.getZoneId())) {
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", "支付失败，参数错误：zoneId不能为null或空字符串", jsonObj));
            showErrorMessage("支付失败，参数错误：zoneId不能为null或空字符串");
        } else if (!mInfo.getZoneId().matches(numberPattern)) {
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", "支付失败，参数错误：zoneId格式不正确，须由纯数字组成", jsonObj));
            showErrorMessage("支付失败，参数错误：zoneId格式不正确，须由纯数字组成");
        } else if (TextUtils.isEmpty(mInfo.getGameUserId())) {
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", "支付失败，参数错误：gameUserId不能为null或空字符串", jsonObj));
            showErrorMessage("支付失败，参数错误：gameUserId不能为null或空字符串");
        } else if (mInfo.getGameUserId().length() > 100) {
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", "支付失败，参数错误：gameUserId长度不能超过 100 个字符", jsonObj));
            showErrorMessage("支付失败，参数错误：gameUserId长度不能超过 100 个字符");
        } else if (TextUtils.isEmpty(mInfo.getRoleUserName())) {
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", "支付失败，参数错误：roleUserName不能为null或空字符串", jsonObj));
            showErrorMessage("支付失败，参数错误：roleUserName不能为null或空字符串");
        } else if (!TextUtils.isEmpty(mInfo.getRoleLevel()) && !mInfo.getRoleLevel().matches(numberPattern)) {
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", "支付失败，参数错误：roleLevel格式不正确，须由纯数字组成", jsonObj));
            showErrorMessage("支付失败，参数错误：roleLevel格式不正确，须由纯数字组成");
        } else if (!TextUtils.isEmpty(mInfo.getRoleVipLevel()) && !mInfo.getRoleVipLevel().matches(numberPattern)) {
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", "支付失败，参数错误：roleVipLevel格式不正确，须由纯数字组成", jsonObj));
            showErrorMessage("支付失败，参数错误：roleVipLevel格式不正确，须由纯数字组成");
        } else {
            // Success is also logged, with an empty description, so that the server sees the
            // payload of passing requests too.
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", "", jsonObj));
            return true;
        }
        return false;
    }

    /**
     * Handles null separately: it shows a message and returns before serialisation, so no server
     * log is sent. For a non-null object, each failing rule logs to the server under the same
     * label and then falls through to one shared showErrorMessage call. A success is not logged.
     */
    public static boolean checkPayAnalyticsData(AnalyticsInfo mInfo) {
        String description = "";
        if (mInfo == null) {
            description = "支付统计失败，参数错误：AnalyticsInfo不能为null";
            showErrorMessage(description);
            return false;
        }

        JSONObject jsonObj = new JSONObject();
        try {
            // The key "productInfo" is used here as well, even though the payload is an
            // AnalyticsInfo.
            jsonObj.put("productInfo", new Gson().toJson(mInfo));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(mInfo.getGameUserID())) {
            description = "支付统计失败，参数错误：gameUserID不能为null或空字符串";
            DebugLogUtil.logToServer(new DebugLogV2("支付统计", description, jsonObj));
        } else if (TextUtils.isEmpty(mInfo.getGameUserName())) {
            description = "支付统计失败，参数错误：gameUserName不能为null或空字符串";
            DebugLogUtil.logToServer(new DebugLogV2("支付统计", description, jsonObj));
        } else if (!TextUtils.isEmpty(mInfo.getRoleLevel()) && !mInfo.getRoleLevel().matches(numberPattern)) {
            description = "支付统计失败，参数错误：roleLevel格式不正确，须由纯数字组成";
            DebugLogUtil.logToServer(new DebugLogV2("支付统计", description, jsonObj));
        } else if (!TextUtils.isEmpty(mInfo.getRoleVipLevel()) && !mInfo.getRoleVipLevel().matches(numberPattern)) {
            description = "支付统计失败，参数错误：roleVipLevel格式不正确，须由纯数字组成";
            DebugLogUtil.logToServer(new DebugLogV2("支付统计", description, jsonObj));
        } else if (TextUtils.isEmpty(mInfo.getZoneID())) {
            description = "支付统计失败，参数错误：zoneID不能为null或空字符串";
            DebugLogUtil.logToServer(new DebugLogV2("支付统计", description, jsonObj));
        } else if (TextUtils.isEmpty(mInfo.getPrice())) {
            description = "支付统计失败，参数错误：price不能为null或空字符串";
            DebugLogUtil.logToServer(new DebugLogV2("支付统计", description, jsonObj));
        } else if (!mInfo.getPrice().matches(pricePattern)) {
            description = "支付统计失败，参数错误：price格式不正确";
            DebugLogUtil.logToServer(new DebugLogV2("支付统计", description, jsonObj));
        } else if (TextUtils.isEmpty(mInfo.getCoinNum())) {
            description = "支付统计失败，参数错误：coinNum不能为null或空字符串";
            DebugLogUtil.logToServer(new DebugLogV2("支付统计", description, jsonObj));
        } else if (!mInfo.getCoinNum().matches(numberPattern)) {
            description = "支付统计失败，参数错误：coinNum格式不正确，须由纯数字组成";
            DebugLogUtil.logToServer(new DebugLogV2("支付统计", description, jsonObj));
        } else if (!TextUtils.isEmpty(mInfo.getProductCount()) && !mInfo.getProductCount().matches(numberPattern)) {
            description = "支付统计失败，参数错误：productCount格式不正确，须由纯数字组成";
            DebugLogUtil.logToServer(new DebugLogV2("支付统计", description, jsonObj));
        } else {
            return true;
        }

        showErrorMessage(description);
        return false;
    }

    /**
     * The map form of the pay analytics check. A null map is reported through the same message
     * path, with no early return. Required keys are game_user_id, game_user_name, server_id,
     * server_name, currency, price, num_items and content_type. The keys level and vip_level are
     * optional but must be all digits when present. No server log is written.
     */
    public static boolean checkPayAnalyticsData(Map<String, String> paramMap) {

        String description = "";
        if (paramMap == null) {
            description = "支付统计失败，参数错误：AnalyticsInfo不能为null";
        } else if (TextUtils.isEmpty(paramMap.get("game_user_id"))) {
            description = "支付统计失败，参数错误：EVENT_PARAM_GAME_USER_ID不能为null或空字符串";
        } else if (TextUtils.isEmpty(paramMap.get("game_user_name"))) {
            description = "支付统计失败，参数错误：EVENT_PARAM_GAME_USER_NAME不能为null或空字符串";
        } else if (!TextUtils.isEmpty(paramMap.get("level"))
                && !paramMap.get("level").matches(numberPattern)) {
            description = "支付统计失败，参数错误：EVENT_PARAM_LEVEL格式不正确，须由纯数字组成";
        } else if (!TextUtils.isEmpty(paramMap.get("vip_level"))
                && !paramMap.get("vip_level").matches(numberPattern)) {
            description = "支付统计失败，参数错误：EVENT_PARAM_VIP_LEVEL格式不正确，须由纯数字组成";
        } else if (TextUtils.isEmpty(paramMap.get("server_id"))) {
            description = "支付统计失败，参数错误：EVENT_PARAM_SERVER_ID不能为null或空字符串";
        } else if (TextUtils.isEmpty(paramMap.get("server_name"))) {
            description = "支付统计失败，参数错误：EVENT_PARAM_SERVER_NAME不能为null或空字符串";
        } else if (TextUtils.isEmpty(paramMap.get("currency"))) {
            description = "支付统计失败，参数错误：EVENT_PARAM_CURRENCY不能为null或空字符串";
        } else if (TextUtils.isEmpty(paramMap.get("price"))) {
            description = "支付统计失败，参数错误：EVENT_PARAM_PRICE不能为null或空字符串";
        } else if (!paramMap.get("price").matches(pricePattern)) {
            description = "支付统计失败，参数错误：EVENT_PARAM_PRICE格式不正确";
        } else if (TextUtils.isEmpty(paramMap.get("num_items"))) {
            description = "支付统计失败，参数错误：EVENT_PARAM_NUM_ITEMS不能为null或空字符串";
        } else if (!paramMap.get("num_items").matches(numberPattern)) {
            description = "支付统计失败，参数错误：EVENT_PARAM_NUM_ITEMS格式不正确，须由纯数字组成";
        } else if (TextUtils.isEmpty(paramMap.get("content_type"))) {
            description = "支付统计失败，参数错误：EVENT_PARAM_CONTENT_TYPE不能为null或空字符串";
        } else {
            return true;
        }

        showErrorMessage(description);
        return false;
    }

    /**
     * Checks the map for any user event named by eventName; eventName is put at the front of each
     * message. A null map, or an empty game_user_id, game_user_name or server_id, fails; level and
     * vip_level must be digits when present. Once server_id passes, any event other than "登录"
     * succeeds.
     */
    public static boolean checkUserAnalyticsData(Map<String, String> paramMap, String eventName) {
        String description = "";
        if (paramMap == null) {
            description = eventName + "统计失败，参数错误：paramMap不能为null";
        } else if (TextUtils.isEmpty(paramMap.get("game_user_id"))) {
            description = eventName + "统计失败，参数错误：EVENT_PARAM_GAME_USER_ID不能为null或空字符串";
        } else if (TextUtils.isEmpty(paramMap.get("game_user_name"))) {
            description = eventName + "统计失败，参数错误：EVENT_PARAM_GAME_USER_NAME不能为null或空字符串";
        } else if (!TextUtils.isEmpty(paramMap.get("level"))
                && !paramMap.get("level").matches(numberPattern)) {
            description = eventName + "统计失败，参数错误：EVENT_PARAM_LEVEL格式不正确，须由纯数字组成";
        } else if (!TextUtils.isEmpty(paramMap.get("vip_level"))
                && !paramMap.get("vip_level").matches(numberPattern)) {
            description = eventName + "统计失败，参数错误：EVENT_PARAM_VIP_LEVEL格式不正确，须由纯数字组成";
        } else if (TextUtils.isEmpty(paramMap.get("server_id"))) {
            description = eventName + "统计失败，参数错误：EVENT_PARAM_SERVER_ID不能为null或空字符串";
        } else if ("登录".equals(eventName)) { // 仅登录事件校验时间戳格式
            // A missing or empty timestamp still passes, and only a non-empty value that is not
            // all digits fails. For example "1700000000" passes and "17e8" fails.
            if (!TextUtils.isEmpty(paramMap.get("timestamp"))
                    && "登录".equals(eventName)
                    && !paramMap.get("timestamp").matches(numberPattern)) {
                description = eventName + "统计失败，参数错误：EVENT_PARAM_TIMESTAMP格式不正确，须由纯数字组成";
            } else {
                return true;
            }
        } else {
            return true;
        }

        showErrorMessage(description);
        return false;
    }

    /**
     * The object form of the user event check. A null object is handled as in
     * checkPayAnalyticsData, with no server log. Each failing rule logs to the server under a
     * label built from eventName and then shows its message through one shared call at the end. A
     * success is not logged.
     */
    public static boolean checkUserAnalyticsData(AnalyticsInfo mInfo, String eventName) {
        String description = "";
        if (mInfo == null) {
            description = eventName + "统计失败，参数错误：AnalyticsInfo不能为null";
            showErrorMessage(description);
            return false;
        }

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("productInfo", new Gson().toJson(mInfo));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(mInfo.getGameUserID())) {
            description = eventName + "统计失败，参数错误：gameUserID不能为null或空字符串";
            DebugLogUtil.logToServer(new DebugLogV2(eventName + "统计checkUserAnalyticsData", description, jsonObj));
        } else if (TextUtils.isEmpty(mInfo.getGameUserName())) {
            description = eventName + "统计失败，参数错误：gameUserName不能为null或空字符串";
            DebugLogUtil.logToServer(new DebugLogV2(eventName + "统计checkUserAnalyticsData", description, jsonObj));
        } else if (!TextUtils.isEmpty(mInfo.getRoleLevel()) && !mInfo.getRoleLevel().matches(numberPattern)) {
            description = eventName + "统计失败，参数错误：roleLevel格式不正确，须由纯数字组成";
            DebugLogUtil.logToServer(new DebugLogV2(eventName + "统计checkUserAnalyticsData", description, jsonObj));
        } else if (!TextUtils.isEmpty(mInfo.getRoleVipLevel()) && !mInfo.getRoleVipLevel().matches(numberPattern)) {
            description = eventName + "统计失败，参数错误：roleVipLevel格式不正确，须由纯数字组成";
            DebugLogUtil.logToServer(new DebugLogV2(eventName + "统计checkUserAnalyticsData", description, jsonObj));
        } else if (TextUtils.isEmpty(mInfo.getZoneID())) {
            description = eventName + "统计失败，参数错误：zoneID不能为null或空字符串";
            DebugLogUtil.logToServer(new DebugLogV2(eventName + "统计checkUserAnalyticsData", description, jsonObj));
        } else if (mInfo.getRegistTimestamp() == null) {
            description = eventName + "统计失败，参数错误：registTimestamp不能为null";
            DebugLogUtil.logToServer(new DebugLogV2(eventName + "统计checkUserAnalyticsData", description, jsonObj));
        } else if (!"".equals(mInfo.getRegistTimestamp())
                && !(mInfo.getRegistTimestamp().length() == 10 && mInfo.getRegistTimestamp().matches(numberPattern))) {
            description = eventName + "统计失败，参数错误：registTimestamp格式不正确，须由10位纯数字组成";
            DebugLogUtil.logToServer(new DebugLogV2(eventName + "统计checkUserAnalyticsData", description, jsonObj));
        } else {
            return true;
        }

        // Reached by every failing branch of the rule chain. Each of those branches has already
        // sent its server log, so only the local message and toast remain to be shown.
        showErrorMessage(description);
        return false;
    }
}
