/*
 * Bridges page JavaScript in a WebView to the native SDK platform and the host MainActivity. Each
 * @JavascriptInterface method parses a JSON or plain string from the page, forwards it to the
 * RSDKPlatform singleton, RSDKUser or MainActivity, and reports results by posting a Runnable that
 * loads a javascript: URL calling an RSDKClient callback. Bridge methods run on a WebView
 * background thread rather than the UI thread, which is why most WebView calls go through
 * mWebView.post. Shared state includes jumpUrl for pending navigations, the "setting"
 * SharedPreferences for cache flags, and a map of named RWebSocket instances; createWebSocket must
 * run for a name before connect, send or disconnect can use it.
 */
package rsdk.webgame;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.controller.LoginListener;
import com.peltetra.framework.controller.PayListener;
import com.peltetra.framework.controller.PushListener;
import com.peltetra.framework.controller.RSDKPlatformInterface;
import com.peltetra.framework.controller.ShareListener;
import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.controller.info.ShareInfo;
import com.peltetra.framework.controller.info.UserInfo;
import com.peltetra.framework.java.RSDKCustomFunctionListener;
import com.peltetra.framework.java.RSDKUser;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rsdk.webgame.cachewebviewlib.CacheWebView;
import rsdk.webgame.util.DealGameInfo;
import rsdk.webgame.util.DeviceHelper;
import rsdk.webgame.websocket.RWebSocket;
import rsdk.webgame.websocket.RWebSocketCallback;

/**
 *  给h5提供的SDK接口
 */
public class RSDKPlatformAppInterface {
    /**
     * Log tag used by callFunction, reciveCommonSubAppId, setABTestFlag and the debug toggles.
     */
    private static final String TAG = "WebAPI";
    /**
     * Expected to be a MainActivity. Several methods cast it to MainActivity, so any other Context
     * makes those calls throw ClassCastException.
     */
    private Context mContext;
    private ProgressDialog mProgressDialog;
    private WebView mWebView;
    /**
     * Holds the URL from the latest loadUrl call. The posted Runnable reads this field when it
     * runs, not when it is posted, so it always navigates to the most recently stored value.
     */
    private String jumpUrl;
    /**
     * Reads persisted game info. getSubAppId uses it to fetch the stored area-common sub app id.
     */
    private DealGameInfo dealGameInfo;

    /**
     * Package-private, so only code in rsdk.webgame creates the bridge. The websocket map is built
     * here because its field declaration has no initializer; the websocket methods would fail on a
     * null map without this.
     */
    RSDKPlatformAppInterface(Context c, WebView webView) {
        mContext = c;
        mWebView = webView;
        mRWebSocketContainner= new HashMap<>();
        dealGameInfo = new DealGameInfo(c);
    }

    /**
     * Pushes the current sub app id tags to the plugin before login starts, so the SDK sees them
     * during login. The listener then turns each outcome into an RSDKClient.loginCallback call
     * with a matching RSDKCode constant.
     */
    @JavascriptInterface
    public void login(String login_param) {
        if (MainActivity.CROSS_ZONE_SWITCH){//打开跨服交叉参数开关，去获取共服tag
            MainActivity.sendCommonSubAppIdToPlugin();
        }
        if (!MainActivity.abTestSubAppId.isEmpty()){//ABTestSubAppId不为空时，向SDK发送此分组的tag
            MainActivity.sendABTestSubAppIdToPlugin();
        }
        // The listener may fire more than once over the session, for example for account switches
        // after the initial login, and each call reuses the same WebView.
        RSDKPlatform.getInstance().login(login_param, new LoginListener() {
            @Override
            public void onLoginSuccess(UserInfo info) {
                // Set before the page is notified, so native code already treats the user as
                // logged in when loginCallback runs; logout clears it again.
                MainActivity.isLogin = true;

                // With org.json, put with a null value removes the key, so any UserInfo getter
                // returning null makes that key absent from the payload rather than present as
                // null.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userId",info.getUserId());
                    jsonObject.put("userType",info.getUserType());
                    jsonObject.put("prefix",info.getPrefix());
                    jsonObject.put("custom_data",info.getCustomData());
                    jsonObject.put("token",info.getToken());
                    jsonObject.put("rsdk_sign",info.getRsdkSign());
                    jsonObject.put("rsdk_login_time",info.getRsdkLoginTime());
                    // all_ab_subs appears in the payload only when MainActivity has AB subgroup
                    // data.
                    if (MainActivity.allSubs != null){
                        jsonObject.put("all_ab_subs",MainActivity.allSubs);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The whole JSON text is quoted by toJsStringLiteral, so its double quotes
                        // and any percent signs survive inside the javascript: URL; the page
                        // receives one string argument to parse.
                        mWebView.loadUrl("javascript:RSDKClient.loginCallback(RSDKCode.RET_LOGIN_SUCCESS," + toJsStringLiteral(jsonObject.toString()) + ")");
                    }
                };

                mWebView.post(runnable);
            }

            @Override
            public void onLoginFail(String reason) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:RSDKClient.loginCallback(RSDKCode.RET_LOGIN_FAIL,'" + reason + "')");
                    }
                };

                mWebView.post(runnable);
            }

            @Override
            public void onLoginCancel(String reason) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:RSDKClient.loginCallback(RSDKCode.RET_LOGIN_CANCEL,'" + reason + "')");
                    }
                };
                mWebView.post(runnable);
            }

            @Override
            public void onAccountSwitchSuccess(String reason) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // A successful account switch is reported through loginCallback with the
                        // logout success code, so the page handles a switch the same way as a
                        // logout.
                        mWebView.loadUrl("javascript:RSDKClient.loginCallback(RSDKCode.RET_LOGOUT_SUCCESS,'" + reason + "')");
                    }
                };
                mWebView.post(runnable);
            }

            @Override
            public void onAccountSwitchFail(String reason) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:RSDKClient.loginCallback(RSDKCode.RET_LOGOUT_FAIL,'" + reason + "')");
                    }
                };
                mWebView.post(runnable);
            }

            // Account-switch cancel and the three anti-addiction events produce no page callback.
            @Override
            public void onAccountSwitchCancel(String reason) {

            }

            @Override
            public void onCustomFunctionCallbak(final String code,final String msg) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // code is inserted as a bare JavaScript expression, so it must be a
                        // numeric literal or a name the page defines; msg is wrapped in single
                        // quotes.
                        mWebView.loadUrl("javascript:RSDKClient.loginCallback(" + code + ",'" + msg + "')");
                    }
                };
                mWebView.post(runnable);
            }

            @Override
            public void onAntiAddictionQueryAdult(String info) {

            }

            @Override
            public void onAntiAddictionQueryNoAdult(String info) {

            }

            @Override
            public void onAntiAddictionQueryNoCertification(String info) {

            }
        });
    }

    /**
     * Delegates to MainActivity; the cast requires the bridge to have been created with that
     * activity as its context.
     */
    @JavascriptInterface
    public void keepScreenOn() {
        ((MainActivity)mContext).setKeepScreenOn();
    }

    /**
     * Expects {"msg": text}. A missing msg key copies an empty string because optString returns
     * "". Text that isn't JSON is logged and leaves the clipboard unchanged.
     */
    @JavascriptInterface
    public void copyToClipboard(String param) {
        Log.d("copyToClipboard=!!!!", param);
        try {
            JSONObject object = new JSONObject(param);

            String msg = object.optString("msg");

            ClipboardManager clipboardManager=(ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", msg);
            clipboardManager.setPrimaryClip(mClipData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts an account switch and clears isLogin right away, without waiting for the switch
     * result. No listener is passed here.
     */
    @JavascriptInterface
    public void logout() {
        RSDKPlatform.getInstance().accountSwitch();
        MainActivity.isLogin = false;
    }

    @JavascriptInterface
    public void goExit() {
        ((MainActivity)mContext).goExit();
    }

    /**
     * Turns the SDK's boolean into a code for the page: true becomes 0 and false becomes 2. The
     * code is sent as a quoted string, for example checkHasAdCallback('2').
     */
    @JavascriptInterface
    public void checkHasAd(String param) {
        RSDKPlatform.getInstance().checkHasAd(param, new RSDKPlatformInterface.checkAdListener() {
            @Override
            public void onCheckEnd(boolean hasAd) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        int code = 0;
                        if(!hasAd ){
                            code = 2;
                        }
                        mWebView.loadUrl("javascript:RSDKClient.checkHasAdCallback('" + code + "')");
                    }
                };
                mWebView.post(runnable);
            }
        });
    }
    /**
     * showAd play ad
     * @param param 广告参数
     */
    @JavascriptInterface
    public void showAd(String param) {
        // Both outcomes call showAdCallback with one JSON string of the form
        // {"code":...,"data":...}.
        Log.d("showAd=!!!!", param);
        RSDKPlatform.getInstance().showAd(param, new RSDKPlatformInterface.AdListener() {
            @Override
            public void onSuccess(String reason) {
                JSONObject toJs = new JSONObject();
                try {
                    // Success uses the string "0", not the number 0, matching the string codes
                    // that onFail forwards from the SDK.
                    toJs.put("code","0");
                    toJs.put("data",reason);
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript:RSDKClient.showAdCallback(" + toJsStringLiteral(toJs.toString()) + ")");
                        }
                    };

                    mWebView.post(runnable);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String code,String reason) {
                // The SDK's own failure code is passed through unchanged, so the page sees
                // whatever codes the ad plugin defines.
                JSONObject toJs = new JSONObject();
                try {
                    toJs.put("code",code);
                    toJs.put("data",reason);
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript:RSDKClient.showAdCallback(" + toJsStringLiteral(toJs.toString()) + ")");
                        }
                    };
                    mWebView.post(runnable);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * logEvent analytics event to device and server.
     * @param eventCode {"-1":"登录","-2":"教程步骤","-3":"注册","-4":"支付","-5":"角色更新","-7":"教程","-8":"自定义事件"}
     * @param eventInfo json, 可包含gameUserId,gameUserName,roleLevel,roleVipLevel,serverId,serverName,registerTime,step,
     *                  orderId,price,productCount,coinNum,productType,currency,customEventName,other,sub_app_id
     */
    @JavascriptInterface
    public void logEvent(String eventCode, String eventInfo) {
        // eventCode selects which platform analytics call runs, and each branch copies only the
        // fields that call uses. A code with no branch, such as "-6" or an unknown value, is
        // silently ignored.
        String gameUserId;
        String gameUserName;
        String roleLevel;
        String roleVipLevel;
        String serverId;
        String serverName;
        String orderId;
        String price;
        String productCount;
        String productType;
        String coinNum;
        String currency;
        String customEventName;
        String other;
        String registerTime;
        String step;
        String subAppId;

        System.out.println("调用壳子统计方法---->eventCode:"+eventCode+" and eventInfo:"+eventInfo);
        try {
            // Malformed eventInfo is logged and the event is dropped, with no call to the SDK.
            JSONObject object = new JSONObject(eventInfo);
            // optString returns "" for missing keys, so every field below is non-null;
            // dealAnalyticSubAppId depends on this because it calls isEmpty on subAppId.
            gameUserId = object.optString("gameUserId");
            gameUserName = object.optString("gameUserName");
            roleLevel = object.optString("roleLevel");
            roleVipLevel = object.optString("roleVipLevel");
            serverId = object.optString("serverId");
            serverName = object.optString("serverName");
            registerTime = object.optString("registerTime");
            step = object.optString("step");
            orderId = object.optString("orderId");
            price = object.optString("price");
            productCount = object.optString("productCount");
            coinNum = object.optString("coinNum");
            productType = object.optString("productType");
            currency = object.optString("currency");
            customEventName = object.optString("customEventName");
            other = object.optString("other");
            subAppId = object.optString("sub_app_id");
            if ("-1".equals(eventCode)) {
                AnalyticsInfo info = new AnalyticsInfo();
                info.setGameUserID(gameUserId);
                info.setGameUserName(gameUserName);
                info.setRoleLevel(roleLevel);
                info.setRoleVipLevel(roleVipLevel);
                info.setZoneID(serverId);
                info.setZoneName(serverName);
                info.setRegistTimestamp(registerTime);
                info.setOther(other);
                // An empty result leaves AnalyticsInfo's own sub app id unset instead of setting
                // it to an empty string; the same pattern repeats in every branch.
                String subAppIdString = dealAnalyticSubAppId(subAppId);
                if (!"".equals(subAppIdString)){
                    info.setSubAppId(subAppIdString);
                }
                RSDKPlatform.getInstance().loginAnalytics(info);
                // 存在插件600008时调用其startHome
                List<String> pluginList = RSDKUser.getInstance().getPluginId();
                // The break means startHome runs at most once per login event, even if the id
                // appeared twice in the list.
                for (String pluginName : pluginList) {
                    if ("600008".equals(pluginName)){
                        RSDKUser.getInstance().callFunction("600008","startHome");
                        break;
                    }
                }
            } else if ("-2".equals(eventCode)) {
                // The tutorial-step event carries only user id, server id, step and other; name
                // and level fields are not sent.
                AnalyticsInfo info = new AnalyticsInfo();
                info.setGameUserID(gameUserId);
                info.setZoneID(serverId);
                info.setStep(step);
                info.setOther(other);
                String subAppIdString = dealAnalyticSubAppId(subAppId);
                if (!"".equals(subAppIdString)){
                    info.setSubAppId(subAppIdString);
                }
                RSDKPlatform.getInstance().tutorialStepAnalytics(info);
            } else if ("-3".equals(eventCode)) {
                AnalyticsInfo info = new AnalyticsInfo();
                info.setGameUserID(gameUserId);
                info.setGameUserName(gameUserName);
                info.setRoleLevel(roleLevel);
                info.setRoleVipLevel(roleVipLevel);
                info.setZoneID(serverId);
                info.setZoneName(serverName);
                info.setRegistTimestamp(registerTime);
                info.setOther(other);
                String subAppIdString = dealAnalyticSubAppId(subAppId);
                if (!"".equals(subAppIdString)){
                    info.setSubAppId(subAppIdString);
                }
                RSDKPlatform.getInstance().registAnalytics(info);
            } else if ("-4".equals(eventCode)) {
                AnalyticsInfo info = new AnalyticsInfo();
                info.setGameUserID(gameUserId);
                info.setGameUserName(gameUserName);
                info.setRoleLevel(roleLevel);
                info.setRoleVipLevel(roleVipLevel);
                info.setZoneID(serverId);
                info.setZoneName(serverName);
                // The order id is set first and then replaced when it is empty, so every pay event
                // has a non-empty order id.
                info.setOrderID(orderId);

                // 没有订单号时用当前时间戳代替
                if (TextUtils.isEmpty(orderId)){
                    // The replacement is the current millisecond clock as a decimal string, so two
                    // pay events without ids in the same millisecond share an id.
                    info.setOrderID(String.valueOf(System.currentTimeMillis()));
                }
                info.setPrice(price);
                info.setProductCount(productCount);
                info.setCoinNum(coinNum);
                info.setProductType(productType);
                info.setCurrency(currency);
                info.setOther(other);
                String subAppIdString = dealAnalyticSubAppId(subAppId);
                if (!"".equals(subAppIdString)){
                    info.setSubAppId(subAppIdString);
                }
                RSDKPlatform.getInstance().payAnalytics(info);
            } else if ("-5".equals(eventCode)) {
                AnalyticsInfo info = new AnalyticsInfo();
                info.setGameUserID(gameUserId);
                info.setGameUserName(gameUserName);
                info.setRoleLevel(roleLevel);
                info.setRoleVipLevel(roleVipLevel);
                info.setZoneID(serverId);
                info.setZoneName(serverName);
                info.setRegistTimestamp(registerTime);
                info.setOther(other);
                String subAppIdString = dealAnalyticSubAppId(subAppId);
                if (!"".equals(subAppIdString)){
                    info.setSubAppId(subAppIdString);
                }
                RSDKPlatform.getInstance().updateAnalytics(info);
            } else if ("-7".equals(eventCode)) {
                // Carries the same reduced field set as the tutorial-step branch, minus step.
                AnalyticsInfo info = new AnalyticsInfo();
                info.setGameUserID(gameUserId);
                info.setZoneID(serverId);
                info.setOther(other);
                String subAppIdString = dealAnalyticSubAppId(subAppId);
                if (!"".equals(subAppIdString)){
                    info.setSubAppId(subAppIdString);
                }
                RSDKPlatform.getInstance().tutorialAnalytics(info);
            } else if ("-8".equals(eventCode)) {
                // The custom event sends no user or server fields, only the event name, other and
                // the resolved sub app id.
                AnalyticsInfo info = new AnalyticsInfo();
                info.setCustomEventName(customEventName);
                info.setOther(other);
                String subAppIdString = dealAnalyticSubAppId(subAppId);
                if (!"".equals(subAppIdString)){
                    info.setSubAppId(subAppIdString);
                }
                RSDKPlatform.getInstance().customAnalytics(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * loadUrl
     * @param data  url
     */
    @JavascriptInterface
    public void loadUrl(String data){
        // Expects {"url": ...}. The URL is stored in jumpUrl, and the WebView is driven from the
        // UI thread through post. Malformed JSON is logged and no navigation happens.
        System.out.println("调用壳子loadUrl---->url:"+data);
        String url = "" ;
        try {
            JSONObject object = new JSONObject(data);
            url = object.optString("url");
            jumpUrl = url;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(jumpUrl);
                }
            };
            mWebView.post(runnable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * openUrl
     * @param data  url
     */
    @JavascriptInterface
    public void openUrl(String data){
        String url = "" ;
        try {
            JSONObject object = new JSONObject(data);
            url = object.optString("url");
            if (url.equals("")){
                url = "market://details?id="+mContext.getPackageName();
            }
            Uri link = Uri.parse(url);
            Intent goMarket = new Intent(Intent.ACTION_VIEW, link);
            mContext.startActivity(goMarket);
        } catch (JSONException | ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理登录之后公共服tag问题
     */
    private String dealAnalyticSubAppId(String subAppId){
        // Precedence runs from the id given in the event payload, to MainActivity's area-common
        // id, to the AB test id. For example, with payload "" and area id "" but AB id "g2", the
        // result is "g2". subAppId must be non-null, which the optString callers guarantee.
        if (!subAppId.isEmpty()){
            return subAppId;
        }else {
            if (!TextUtils.isEmpty(MainActivity.getKeyAreaCommonSupAppId())){
                return MainActivity.getKeyAreaCommonSupAppId();
            }else if (!TextUtils.isEmpty(MainActivity.abTestSubAppId)){
                return MainActivity.abTestSubAppId;
            }
        }
        return "";
    }

    /**
     * setUserId         (Bugly专属)
     * @param userId  用户ID
     */
    private void reportBuglyInfo(String userId) {
        // Reflection lets this compile and run without the crash-report library. If the class or
        // method is absent, the exception is only logged. invoke gets null as the receiver because
        // setUserId is called as a static method.
        try {
            Class<?> crashReport = Class.forName("com.tencent.bugly.crashreport.CrashReport");
            Method method = crashReport.getMethod("setUserId",String.class);
            method.invoke(null,userId);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * pay SDK pay.
     * @param pay_param json, 包含price,productId,productName,coinNum,productCount,productType,serverId,
     *                  gameUserId,gameUserName,roleLevel,roleVipLevel,currency,privateData,other
     */
    @JavascriptInterface
    public void pay(String pay_param) {
        // Copies the pay JSON into a ProductInfo. serverId becomes the zone id and gameUserName
        // becomes the role user name. Missing keys become empty strings through optString.
        try {
            JSONObject object = new JSONObject(pay_param);
            String price = object.optString("price");
            String productId = object.optString("productId");
            String productName = object.optString("productName");
            String coinNum = object.optString("coinNum");
            String productCount = object.optString("productCount");
            String productType = object.optString("productType");
            String serverId = object.optString("serverId");
            String gameUserId = object.optString("gameUserId");
            String gameUserName = object.optString("gameUserName");
            String roleLevel = object.optString("roleLevel");
            String roleVipLevel = object.optString("roleVipLevel");
            String currency = object.optString("currency");
            String privateData = object.optString("privateData");
            String other = object.optString("other");

            ProductInfo info = new ProductInfo();
            info.setPrice(price);
            info.setProductId(productId);
            info.setProductName(productName);
            info.setCoinNum(coinNum);
            info.setProductCount(productCount);
            info.setProductType(productType);
            info.setZoneId(serverId);
            info.setGameUserId(gameUserId);
            info.setRoleUserName(gameUserName);
            info.setRoleLevel(roleLevel);
            info.setRoleVipLevel(roleVipLevel);
            info.setCurrency(currency);
            info.setPrivateData(privateData);
            info.setOther(other);
            // Each outcome calls payCallback with a RSDKCode constant and the SDK's reason quoted
            // by toJsStringLiteral.
            RSDKPlatform.getInstance().pay(info, new PayListener() {
                @Override
                public void onPaySuccess(String reason) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript:RSDKClient.payCallback(RSDKCode.RET_PAY_SUCCESS," + toJsStringLiteral(reason) + ")");
                        }
                    };

                    mWebView.post(runnable);
                }

                @Override
                public void onPayFail(String reason) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript:RSDKClient.payCallback(RSDKCode.RET_PAY_FAIL," + toJsStringLiteral(reason) + ")");
                        }
                    };

                    mWebView.post(runnable);
                }

                @Override
                public void onPayCancel(String reason) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript:RSDKClient.payCallback(RSDKCode.RET_PAY_CANCEL," + toJsStringLiteral(reason) + ")");
                        }
                    };

                    mWebView.post(runnable);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Share by SDK.
     * @param data {"title":title,"desc":desc,"link":link,"imageurl":imageurl}
     */
    @JavascriptInterface
    public void share(String data) {
        // Expects title, desc, link and imageurl (all lowercase); missing keys become empty
        // strings.
        try {
            JSONObject object = new JSONObject(data);
            String title = object.optString("title");
            String desc = object.optString("desc");
            String link = object.optString("link");
            String imageUrl = object.optString("imageurl");

            ShareInfo info = new ShareInfo();
            info.setCaption(title);
            info.setDescription(desc);
            info.setLink(link);
            info.setPictureUrl(imageUrl);
            // The share call itself is moved to the main thread because bridge methods run off it.
            // Its listener results then go back to the WebView through post.
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    RSDKPlatform.getInstance().share(info, new ShareListener() {
                        @Override
                        public void onShareSuccess(String reason) {
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.loadUrl("javascript:RSDKClient.shareCallback(RSDKCode.RET_SHARE_SUCCESS,'" + reason + "')");
                                }
                            };

                            mWebView.post(runnable);

                        }
                        @Override
                        public void onShareFail(String reason) {
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.loadUrl("javascript:RSDKClient.shareCallback(RSDKCode.RET_SHARE_FAIL,'" + reason + "')");
                                }
                            };
                            mWebView.post(runnable);

                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void startPush(){
        // Success and failure both call startPushCallback with only the reason text. The page
        // tells them apart only by that text.
        RSDKPlatform.getInstance().startPush(new PushListener() {

            @Override
            public void onPushInitSuccess(String reason) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:RSDKClient.startPushCallback('" + reason + "')");
                    }
                };

                mWebView.post(runnable);
            }
            @Override
            public void onPushInitFail(String reason) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:RSDKClient.startPushCallback('" + reason + "')");
                    }
                };

                mWebView.post(runnable);
            }
        });


    }

    @JavascriptInterface
    public void setPushTags(String reason){
        // Expects a JSON array of strings. If the text isn't a valid array, setTags still runs
        // with an empty list.
        ArrayList<String> tags = new ArrayList<String>();
        JSONArray array;
        try {
            array = new JSONArray(reason);
            for (int i = 0; i < array.length(); i++) {
                tags.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RSDKPlatform.getInstance().setTags(tags);
    }

    /**
     * setPushAlias
     * 设置别名
     * @param alias
     */
    @JavascriptInterface
    public void setPushAlias(String alias){
        // The alias string is passed to the SDK as-is, without JSON parsing.
        RSDKPlatform.getInstance().setAlias(alias);
    }

    /**
     * 返回String 的自定义接口
     * @param pluginName 插件名字
     * @param functionName 函数名字
     * @param stringfuncParam 自定义参数
     */
    @JavascriptInterface
    public String callStringFunction(final String pluginName, final String functionName, final String stringfuncParam) {
        // Returns the result synchronously and also posts it to a callback named after the
        // function. For example, functionName "getToken" calls RSDKClient.getTokenCallback("..."),
        // so the page receives the value twice.
        String result =  RSDKPlatform.getInstance().callStringFunction(pluginName, functionName, stringfuncParam);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:RSDKClient." + functionName + "Callback(" + toJsStringLiteral(result) + ")");
            }
        };
        mWebView.post(runnable);
        return result;
    }

    @JavascriptInterface
    public void callFunction(String pluginName, String functionName, String functionParam) {
        // Logs the raw arguments before passing them through. The call returns nothing, and no
        // page callback is made.
        Log.d(TAG, "functionType==="+pluginName+"functionName==="+ functionName+"functionParam==="+functionParam);
        RSDKPlatform.getInstance().callFunction(pluginName, functionName, functionParam);
    }

    /**
     * 返回String 的自定义接口 并回调
     * @param pluginName 插件名字
     * @param functionName 函数名字
     * @param stringfuncParam 自定义参数
     */
    @JavascriptInterface
    public void callCustomFunctionWithCallback(String pluginName, final String functionName, String stringfuncParam) {
        // Asynchronous form of callStringFunction: the result arrives only through the listener.
        // It is delivered to RSDKClient.<functionName>Callback with the same naming rule.
        RSDKPlatform.getInstance().callStringFunction(pluginName, functionName, stringfuncParam, new RSDKCustomFunctionListener() {
            @Override
            public void onCallBack(final String str) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:RSDKClient." + functionName + "Callback(" + toJsStringLiteral(str) + ")");
                    }
                };
                mWebView.post(runnable);
            }
        });
    }

    /**
     * 公共服subAppId
     * @return subAppId
     */
    @JavascriptInterface
    public String getSubAppId(){
        // Starts from the SDK's id, then lets the stored area-common id override it, then lets a
        // non-empty AB test id override both. This is the reverse of dealAnalyticSubAppId, where
        // the area id wins over the AB test id. The value is both returned and sent to
        // getSubAppIdCallback.
        String subAppId = RSDKPlatform.getInstance().getSubAppId();
        String areaCommonSupAppId = dealGameInfo.getGameInfo("LatsLoginInfo","areaCommonSupAppId");
        if (!"".equals(areaCommonSupAppId)){
            subAppId = areaCommonSupAppId;
        }
        if (!"".equals(MainActivity.abTestSubAppId)){
            subAppId = MainActivity.abTestSubAppId;
        }
        final String _subAppId = subAppId;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:RSDKClient.getSubAppIdCallback('" + _subAppId + "')");
            }
        };
        mWebView.post(runnable);
        return subAppId;
    }


    /**
     * 强制关闭当前的应用
     */
    @JavascriptInterface
    public void forceAppExit() {
        // Kills this app's own process immediately, so no activity lifecycle callbacks run.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * 获取versionCode
     * @return version
     */
    @JavascriptInterface
    public String getVersion() {
        // Returns the package versionCode as a decimal string, for example "42", or "1" if the
        // lookup throws. The callback script first checks that getVersionCallback exists, so pages
        // without it do not raise an error.
        String versionCode = "";
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo info = pm.getPackageInfo(mContext.getPackageName(),0);
            versionCode=versionCode+info.versionCode;
        }catch (Exception e){
            e.printStackTrace();
            versionCode = "1";
        }
        final String versionCodeTemp = versionCode;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:RSDKClient.getVersionCallback && RSDKClient.getVersionCallback('" + versionCodeTemp + "')");
            }
        };
        mWebView.post(runnable);
        return versionCode;
   }

    /**
     * 获取versionCode
     * @return version
     */
    @JavascriptInterface
    public String getVersionCode() {
        // Same lookup and fallback as getVersion; only the page callback name differs.
        String versionCode = "";
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo info = pm.getPackageInfo(mContext.getPackageName(),0);
            versionCode=versionCode+info.versionCode;
        }catch (Exception e){
            e.printStackTrace();
            versionCode = "1";
        }
        final String versionCodeTemp = versionCode;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:RSDKClient.getVersionCodeCallback && RSDKClient.getVersionCodeCallback('" + versionCodeTemp + "')");
            }
        };
        mWebView.post(runnable);
        return versionCode;
    }

    /**
     * 获取AndroidAPILevel
     * @return AndroidAPILevel
     */
    @JavascriptInterface
    public String getAndroidAPILevel() {
        // Returns the device's API level as a string, for example "33" on Android 13.
        return Build.VERSION.SDK_INT+"";
    }

    @JavascriptInterface
    public String getDeviceId() {
        // Returns the constant "0" on every device.
        return "0";
    }


    /**
     * 创建websocket，设置返回监听；
     * @param objectName  实例化对象的名称
     */
    @JavascriptInterface
    public void createWebSocket(final String objectName){
        // Maps the socket's string codes to RSDKCode constants on the page object named
        // objectName. A code not listed in the switch produces no page call.
        RWebSocket rWebSocket = new RWebSocket(mContext, new RWebSocketCallback() {
            @Override
            public void onCallback(String code, final String msg) {
                // msg is quoted once here, before the switch, and the same literal is used in
                // whichever case matches.
                final String jsMsg = toJsStringLiteral(msg);
                switch (code){
                    case "-1":
                        mWebView.loadUrl("javascript:" + objectName + ".webSocketCallback(RSDKCode.RET_WEBSOCKET_CONNECT_FAIL," + jsMsg + ")");
                        break;
                    case "1":
                        mWebView.loadUrl("javascript:" + objectName + ".webSocketCallback(RSDKCode.RET_WEBSOCKET_CONNECT_SUCCEED," + jsMsg + ")");
                        break;
                    case "-2":
                        mWebView.loadUrl("javascript:" + objectName + ".webSocketCallback(RSDKCode.RET_WEBSOCKET_CONNECT_DIS," + jsMsg + ")");
                        break;
                    case "-3":
                        mWebView.loadUrl("javascript:" + objectName + ".webSocketCallback(RSDKCode.RET_WEBSOCKET_CONNECT_TIMEOUT," + jsMsg + ")");
                        break;
                    case "2":
                        mWebView.loadUrl("javascript:" + objectName + ".webSocketCallback(RSDKCode.RET_WEBSOCKET_RECEIVE_MSG_SUCCEED," + jsMsg + ")");
                        break;
                    case "-99":
                        mWebView.loadUrl("javascript:" + objectName + ".webSocketCallback(RSDKCode.RET_WEBSOCKET_ERROR," + jsMsg + ")");//send发送任务到管道，报错时提示
                        break;
                }
            }
        });
        // put replaces any earlier socket registered under the same name, so later connect, send
        // and disconnect calls reach only the newest instance.
        mRWebSocketContainner.put(objectName,rWebSocket);
    }

    /**
     * 将文本转为可嵌入javascript: URL 的JS字符串字面量
     */
    private static String toJsStringLiteral(String value) {
        return JSONObject.quote(value == null ? "null" : value).replace("%", "\\u0025");
    }

    /**
     * Maps page-chosen object names to sockets and is filled only by createWebSocket. get returns
     * null for a name that was never created, so the three methods below throw
     * NullPointerException for such names.
     */
    private Map<String,RWebSocket> mRWebSocketContainner;

    /**
     * 建立webSocket链接
     * @param objectName  实例化对象的名称
     * @param url   链接地址
     */
    @JavascriptInterface
    public void connectWebSocket(String objectName, String url){
        // objectName must already have been passed to createWebSocket.
        mRWebSocketContainner.get(objectName).connect(url);
    }

    /**
     * 向管道中添加一个任务，管道会自动的发送任务
     * @param objectName
     * @param msg
     */
    @JavascriptInterface
    public void sendWebSocketMessage(String objectName,final String msg){
        // Hands the message to the socket's send queue. The -99 case in createWebSocket is how
        // errors from that queue reach the page.
        mRWebSocketContainner.get(objectName).sendMessage(msg);
    }

    /**
     * 断开websocket链接
     * @param objectName
     */
    @JavascriptInterface
    public void disconnectWebSocket(String objectName){
        mRWebSocketContainner.get(objectName).disconnect();
    }

    /**
     * Stores the raw string in the "setting" preferences. commit writes synchronously before the
     * bridge call returns.
     */
    @JavascriptInterface
    public void setEnableCacheForver(String value){
        SharedPreferences.Editor editor = mContext.getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
        editor.putString("setEnableCacheForver", value).commit();
    }

    /**
     * Does nothing unless the cache feature flag is "true". Then "1" disables caching, any other
     * value enables it, and the value is persisted. The cast requires mWebView to be a
     * CacheWebView.
     */
    @JavascriptInterface
    public void setDisableCache(String value){
        if ("true".equals(MainActivity.USE_CACHE)){//CACHE 开关是否打开
            if ("1".equals(value)){
                ((CacheWebView)mWebView).setEnableCache(false);
            }else{
                ((CacheWebView)mWebView).setEnableCache(true);
            }
            SharedPreferences.Editor editor = mContext.getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
            editor.putString("setDisableCache", value).commit();
        }
    }

    /**
     * Returns "0" when the value was never stored.
     */
    @JavascriptInterface
    public String getEnableCacheForver(){
        SharedPreferences preferences = mContext.getSharedPreferences("setting",Context.MODE_PRIVATE);
        return preferences.getString("setEnableCacheForver","0");
    }

    /**
     * Returns "0" when never stored, which also covers the case where setDisableCache was skipped
     * because caching was off.
     */
    @JavascriptInterface
    public String getDisableCache(){
        SharedPreferences preferences = mContext.getSharedPreferences("setting",Context.MODE_PRIVATE);
        return preferences.getString("setDisableCache","0");
    }

    /**
     * Returns "1" when an active network reports itself available, otherwise "0".
     */
    @JavascriptInterface
    public String getNetworkStatus() {
        if (this.networkReachable(mContext)) {
            return "1";
        }
        return "0";
    }

    /**
     * Runs only when the cache feature flag is "true". The clear is posted to the UI thread, and a
     * value of "1" also reloads the current page after clearing.
     */
    @JavascriptInterface
    public void clearCache(final String value){
        if ("true".equals(MainActivity.USE_CACHE)){//CACHE 开关是否打开
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    ((CacheWebView)mWebView).clearCache();
                    if ("1".equals(value)){
                        mWebView.reload();
                    }
                }
            };
            mWebView.post(runnable);
        }
    }

    /**
     * Runs only when the cache feature flag is "true". An IOException from deleting the cached
     * entry is logged and otherwise ignored.
     */
    @JavascriptInterface
    public void deleteCacheByUrl(String url){
        if ("true".equals(MainActivity.USE_CACHE)){//CACHE 开关是否打开
            try {
                ((CacheWebView)mWebView).deleteCacheByUrl(url);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 是否进行escapeJavaScript处理。
     * @return Boolean true 进行转义
     */
    @JavascriptInterface
    public Boolean isEscapeJavaScript(){
        // Constant true, telling the page to escape the strings it sends to this bridge.
        return true;
    }

    /**
     * Expects {"commonSubAppId", "gameLanguage"}. optString returns "" for a missing key, so the
     * "cn" default survives only when parsing fails, and in that case none of the calls below run.
     * The SDK language is set first, then the full JSON is passed to the SDK, and finally
     * MainActivity reloads the WebView with the new area.
     */
    @JavascriptInterface
    public void reciveCommonSubAppId(String content){
        Log.d(TAG, content);
        String commonSubAppId = "";
        String gameLanguage = "cn";
        try {
            JSONObject object = new JSONObject(content);
            commonSubAppId = object.optString("commonSubAppId");
            gameLanguage = object.optString("gameLanguage");

            RSDKPlatform.getInstance().callFunction("user","sqSDKSetLocalLanguage",gameLanguage);//设置SDK语言
            RSDKPlatform.getInstance().callFunction("user","changedAreaCommonSupAppId",content);//将给H5公共服tag，作为参数传递给SDK。
            ((MainActivity)mContext).reLoadWebviewByGameChangeArea(commonSubAppId,gameLanguage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads sub_app_id from the JSON. A missing key passes "" to MainActivity's reload, and
     * malformed JSON skips the reload.
     */
    @JavascriptInterface
    public void setABTestFlag(String content){
        Log.d(TAG, content);
        try {
            JSONObject object = new JSONObject(content);
            String abTestSubAppId = object.optString("sub_app_id");
            ((MainActivity)mContext).reLoadWebviewByGameChangeABTestFlag(abTestSubAppId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置WebView调试状态
     */
    @JavascriptInterface
    public void setDebugEnabled(){
        // Delegates to MainActivity, which requires the bridge's context to be that activity.
        Log.d(TAG, "setDebugEnabled");
        ((MainActivity)mContext).setDebugEnabled();
    }

    /**
     * 取消WebView调试状态
     */
    @JavascriptInterface
    public void disposeDebugEnabled(){
        Log.d(TAG, "disposeDebugEnabled");
        ((MainActivity)mContext).disposeDebugEnabled();
    }


    /**
     * 获取设备的硬件信息
     * operatorName：运营商名称；networkState：设备网络状态；
     * systemModel：设备硬件系统型号；deviceBrand：设备品牌；
     * systemVersion：设备硬件系统版本；packageName：该应用的包名；
     * versionName：该应用的版本名称；versionCode：该应用的版本号；
     */
    @JavascriptInterface
    public void getDeviceInfo(){
        // With no context there is no device info to read, so the page gets no callback at all.
        if (mContext == null) {
            return;
        }

        final JSONObject obj = new JSONObject();
        try {
            String operatorName = DeviceHelper.getOperatorName(mContext);//运营商名称
            String networkState = DeviceHelper.getNetworkState(mContext);//设备网络状态
            String systemModel = DeviceHelper.getSystemModel();//设备硬件型号
            String deviceBrand = DeviceHelper.getDeviceBrand();//设备品牌
            String systemVersion = DeviceHelper.getSystemVersion();//设备硬件系统版本
            String packageName = DeviceHelper.getPackageName(mContext);//该应用的包名
            String versionName = DeviceHelper.getVersionName(mContext);//该应用的版本名称
            // versionCode is put as an int, so it appears as a JSON number while every other field
            // is a string.
            int versionCode = DeviceHelper.getVersionCode(mContext);//该应用的版本号

            obj.put("operatorName", operatorName);
            obj.put("networkState", networkState);
            obj.put("systemModel", systemModel);
            obj.put("deviceBrand", deviceBrand);
            obj.put("systemVersion", systemVersion);
            obj.put("packageName", packageName);
            obj.put("versionName", versionName);
            obj.put("versionCode", versionCode);

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The JSON text is wrapped in single quotes, so the page receives it as a
                    // string to parse rather than as an object.
                    mWebView.loadUrl("javascript:RSDKClient.getDeviceInfoCallback('" + obj.toString() + "')");
                }
            };
            mWebView.post(runnable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Returns false when there is no active network, or when the lookup throws (for example when
     * the service call fails); the exception is logged in that case.
     */
    private boolean networkReachable(Context c) {
        try {
            ConnectivityManager manager = (ConnectivityManager) c
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return false;
            }
            return activeNetworkInfo.isAvailable();
        } catch (Exception e) {
            Log.e("RSDKH5Game", e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shows the dialog before setting its content, because ProgressDialog builds its own layout
     * when first shown; calling setContentView afterward replaces that layout with layoutId. The
     * dialog cannot be dismissed by the back key or by touches outside it, so the caller must
     * dismiss it.
     */
    private static ProgressDialog showLoadingDialog(Context context, int layoutId) {
        ProgressDialog loadingDialog = new ProgressDialog(
                context);
        loadingDialog.show();
        // getWindow can return null, hence the check. A transparent background leaves only the
        // custom layout visible.
        if (loadingDialog.getWindow() != null) {
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        loadingDialog.setContentView(layoutId);
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(false);// 是否可以按“返回键”消失
        loadingDialog.setCanceledOnTouchOutside(false);// 点击加载框以外的区域
        return loadingDialog;
    }
}
