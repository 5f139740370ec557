/*
 * Singleton facade through which game code reaches loaded plugins for login, payment, sharing,
 * social, push, ads, customer service, analytics and the Activity lifecycle, delegating each call
 * to RSDKUser, RSDKIAP, RSDKShare, RSDKSocial, RSDKPush or RSDKAnalytics. The public init resolves
 * the keys, optionally waits for permissions, registers the per-type callback routers in
 * setListener and starts the plugin system. Readiness needs two separate events, a plugin
 * init-success callback and the end of plugin loading, and whichever arrives second reports
 * success on the main thread. Plugin callbacks deliver results to the listener stored by the
 * public call that started each operation.
 */
package com.peltetra.framework.controller.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.peltetra.Util.DebugLogUtil;
import com.peltetra.Util.DebugLogV2;
import com.peltetra.Util.JsonUtil;
import com.peltetra.Util.MD5Util;
import com.peltetra.Util.PTLog;
import com.peltetra.Util.PTNetworkUtil;
import com.peltetra.Util.PermissionsChecker;
import com.peltetra.Util.RSDKChecker;
import com.peltetra.Util.ResourcesUtil;
import com.peltetra.Util.dotanalytics.DotAnalyticsUtil;
import com.peltetra.framework.IAPWrapper;
import com.peltetra.framework.LoadPluginCallback;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.PushWrapper;
import com.peltetra.framework.ShareWrapper;
import com.peltetra.framework.SocialWrapper;
import com.peltetra.framework.UserWrapper;
import com.peltetra.framework.Wrapper;
import com.peltetra.framework.controller.BindAccountListener;
import com.peltetra.framework.controller.ControlTime;
import com.peltetra.framework.controller.ExitListener;
import com.peltetra.framework.controller.GetFriendsInfoListener;
import com.peltetra.framework.controller.GetMyInfoListener;
import com.peltetra.framework.controller.InitListener;
import com.peltetra.framework.controller.InviteListener;
import com.peltetra.framework.controller.LoginListener;
import com.peltetra.framework.controller.PayListener;
import com.peltetra.framework.controller.PushListener;
import com.peltetra.framework.controller.RSDKPlatformInterface;
import com.peltetra.framework.controller.RSDKStatus;
import com.peltetra.framework.controller.ShareListener;
import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.CustomerServiceInfo;
import com.peltetra.framework.controller.info.GameUserInfo;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.controller.info.ShareInfo;
import com.peltetra.framework.controller.info.UserInfo;
import com.peltetra.framework.java.RSDK;
import com.peltetra.framework.java.RSDKAnalytics;
import com.peltetra.framework.java.RSDKCustomFunctionListener;
import com.peltetra.framework.java.RSDKIAP;
import com.peltetra.framework.java.RSDKListener;
import com.peltetra.framework.java.RSDKParam;
import com.peltetra.framework.java.RSDKPush;
import com.peltetra.framework.java.RSDKShare;
import com.peltetra.framework.java.RSDKSocial;
import com.peltetra.framework.java.RSDKUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接入层实现类
 **/
public class RSDKPlatform extends RSDKPlatformInterface {
    private static final String TAG = "RSDKPlatform";
    /**
     * Set only by checkIsDebugMode during init. When true, many public calls also post a
     * DebugLogV2 record, and the login, register, update and pay analytics methods first run
     * RSDKChecker validation, which can drop the event.
     */
    private static boolean isDebugModel;
    /**
     * Plugin id that initPluginIdList moves to the front of the analytics list, so every loop over
     * that list reaches this plugin first.
     */
    private static String CyroZaPluginID = "700005";
    /**
     * Plugin id moved to the end of the analytics list. Its presence in the list is also the
     * condition under which taTrackEvent sends anything.
     */
    private static String ThinkingDataPluginID = "700297";
    /**
     * Public static flag that this class only ever sets to true, in the IAP success callback, when
     * it builds payment analytics itself from PluginWrapper.payAnalyticsInfo.
     */
    public static boolean payAnalyticsByRsdk = false;
    /**
     * Context from the public init, which throws unless it is an Activity. It is used for the
     * manifest meta-data, the network and exit dialogs and the permission checker, and
     * showExitView casts it to Activity.
     */
    private Context mContext;
    /**
     * Set to true in the loadEnd callback once plugin loading ends. It is half of the
     * initSuccess() gate.
     */
    private boolean mLoadPluginEnd = false;
    /**
     * Set by the first plugin init-success callback through setInitsuccess. It is cleared when the
     * network check fails and in onDestory, and is the other half of the initSuccess() gate.
     */
    private boolean mInitSuccessed = false;
    /**
     * Filled from the "pid" field of the login-success JSON. It is hashed into pidToken, added as
     * "Pid" to every pay request and sent as platformUserID in setGameUserInfo, and stays empty
     * until the first login succeeds.
     */
    private String mPid = "";  //用户pid
    /**
     * Built as pid_prefix + pid on login success, for example prefix "ab" and pid "123" give
     * "ab123". It is sent as platform_user_id in the user and pay analytics maps.
     */
    private String mPrefixPid = "";  //带渠道的pid
    private String mPidPre = ""; //用户pid前缀
    /**
     * Target of user-type plugin calls and of the "social" branch of the custom-function routers.
     * It is set by initPluginIdList when exactly one plain user plugin exists, by the login
     * routing, lazily by accountSwitch and exit through getOnlyUserPluginId, or from outside
     * through setCurrentLoginPluginId.
     */
    private String mCurrentLoginPluginId; //当前登录渠道id
    /**
     * Set by getMyInfo and invite only when exactly one social plugin is registered.
     * getFriendsInfo and the multi-plugin branches read it as last set.
     */
    private String mCurrentSocialPluginId; //当前好友渠道id
    /**
     * Target of "iap" custom-function calls. pay sets it when exactly one IAP plugin exists, and
     * setCurrentPayPluginId sets it from outside.
     */
    private String mCurrentpayPluginId; //当前支付渠道id
    /**
     * Target of "share" custom-function calls. share and rgShare set it when exactly one share
     * plugin exists, and setCurrentSharePluginId sets it from outside.
     */
    private String mCurrentSharePluginId; //当前分享渠道id
    /**
     * User plugin that answers isCustomerServicePlugin, recorded by initPluginIdList.
     * showChatService and showCustomerService send their calls only to this plugin.
     */
    private String mCurrentCustomerServicePluginId; //当前客服渠道id
    /**
     * The three keys are stored only after the public init has accepted them, and are then passed
     * to initPluginSystem and, in debug mode, to DebugLogUtil.init.
     */
    private String mAppKey = "";
    private String mAppSecret = "";
    private String mPrivateKey = "";
    /**
     * Each listener below is stored by the public method that starts its operation. The callback
     * routers in setListener then deliver results to whichever listener was stored last, so a
     * second request replaces the first request's listener.
     */
    private LoginListener mLoginListener;
    private PayListener mPayListener;
    private PushListener mPushListener;
    private ShareListener mSharelistener;
    /**
     * Holds the wrapper built in the public init, never the caller's listener directly, so each
     * success report first replays deferred lifecycle calls.
     */
    private InitListener mInitlistener = null;
    private ExitListener mExitListener;
    private InviteListener mInvitelistener;
    private GetMyInfoListener mGetMyInfolistener;
    private GetFriendsInfoListener mGetFriendsInfolistener;
    private BindAccountListener mBindAccountListener;
    /**
     * Starts empty and is replaced in initPluginIdList after plugins load. Every analytics method
     * iterates it, so events sent before loading ends reach no plugin, and the order set by the
     * move helpers decides which plugin is called first.
     */
    private ArrayList<String> mAnalyticsPluginIdList = new ArrayList<String>();
    /**
     * Stays null until initPluginIdList runs. The social methods read its size only after the
     * initSuccess() gate, which needs loading to have ended.
     */
    private ArrayList<String> mSocialPluginIdList;
    /**
     * User plugin that answers isAdPlugin. It is set by initPluginIdList or by loginToRsdk and
     * read by checkHasAd and showAd.
     */
    private String mAdPluginId;
    /**
     * When getCurrentState() returns true, login and pay are refused at once with a "too frequent"
     * failure message.
     */
    private ControlTime mControlTime = ControlTime.getInstance();

    /**
     * Private, so the only instance is the one created by SingletonHolder.
     */
    private RSDKPlatform() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, the first time getInstance touches this class,
     * and class initialisation is thread-safe.
     */
    private static class SingletonHolder {
        private static final RSDKPlatform INSTANCE = new RSDKPlatform();
    }

    public static RSDKPlatform getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Called from loadEnd after initPluginIdList, so the analytics list is already filled and
     * ordered. It sends "activated_app" with an empty map to each analytics plugin in that order.
     */
    private void bootAnalytics() {
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("bootAnalytics", "");
        for (String pluginId : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(pluginId, "activated_app", new HashMap<String, String>());
        }
    }

    /**
     * Runs inside the private init after initPluginSystem. Debug mode comes from
     * Wrapper.isDebugMode, but it is switched back off if DebugLogUtil cannot be found by name,
     * and then the later DebugLogUtil calls guarded by isDebugModel are skipped.
     */
    private static void checkIsDebugMode() {
        isDebugModel = Wrapper.isDebugMode();
        Log.d(TAG, "isDebugModel" + isDebugModel);

        if (RSDKPlatform.getIsDebugModel()) {
            try {
                Class.forName("com.peltetra.Util.DebugLogUtil");
            } catch (Exception e) {
                Log.d(TAG, "No DebugLogUtil，isDebugModel = false");
                e.printStackTrace();
                isDebugModel = false;
            }

        }
    }

    /**
     * Called by the wrapped onInitSuccess before the game's listener. By then both readiness flags
     * are true, so the replayed onStart and onResume pass their own gates. onStart runs before
     * onResume, and each flag is cleared after its call so a later success report does not replay
     * it again.
     */
    private void delayCallLifecycle() {
        Log.d(TAG, "delay Call Lifecycle");
        if (RSDKStatus.isNeedCallStart) {
            onStart();
            RSDKStatus.isNeedCallStart = false;
        }

        if (RSDKStatus.isNeedCallResume) {
            onResume();
            RSDKStatus.isNeedCallResume = false;
        }
    }

    /**
     * Shared by loginAnalytics, registAnalytics and updateAnalytics. A blank level or vip_level
     * becomes "0", a null subAppId becomes "", and a blank other becomes "". For example, role
     * level "" and vip level "5" give level "0" and vip_level "5". platform_user_id comes from
     * mPrefixPid, so it is empty before a login succeeds.
     */
    private HashMap<String, String> formatUserAnalticsDataToMap(AnalyticsInfo analyticsInfo) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("game_user_id", analyticsInfo.getGameUserID());
        hashMap.put("game_user_name", analyticsInfo.getGameUserName());
        hashMap.put("platform_user_id", mPrefixPid);
        hashMap.put("timestamp", analyticsInfo.getRegistTimestamp());
        hashMap.put("level", TextUtils.isEmpty(analyticsInfo.getRoleLevel()) ? "0" : analyticsInfo.getRoleLevel());
        hashMap.put("vip_level", TextUtils.isEmpty(analyticsInfo.getRoleVipLevel()) ? "0" : analyticsInfo.getRoleVipLevel());
        hashMap.put("server_id", analyticsInfo.getZoneID());
        hashMap.put("server_name", analyticsInfo.getZoneName());
        hashMap.put("sub_app_id", analyticsInfo.getSubAppId() == null ? "" : analyticsInfo.getSubAppId());
        hashMap.put("other", TextUtils.isEmpty(analyticsInfo.getOther()) ? "" : analyticsInfo.getOther());
        return hashMap;
    }

    public static boolean getIsDebugModel() {
        return isDebugModel;
    }

    /**
     * Returns the single user plugin id only when exactly one user plugin is registered and it
     * answers neither isCustomerServicePlugin nor isAdPlugin; otherwise it returns null. For
     * example, [L] gives L, but [L, CS] gives null even though only L is plain. accountSwitch and
     * exit use it to fill an unset mCurrentLoginPluginId.
     */
    private String getOnlyUserPluginId() {
        String userPluginId = null;
        ArrayList<String> loginPluginIdList = PluginWrapper.getPluginIdList(PluginWrapper.PLUGIN_TYPE_USER);
        if (loginPluginIdList.size() == 1) {
            String loginPluginId = loginPluginIdList.get(0);
            if (!RSDKUser.getInstance().isFunctionSupported(loginPluginId, "isCustomerServicePlugin")
                    && !RSDKUser.getInstance().isFunctionSupported(loginPluginId, "isAdPlugin")) {
                userPluginId = loginPluginId;
            }
        }

        return userPluginId;
    }

    /**
     * The network check comes first: when it fails, a dialog is shown and nothing is loaded, so
     * neither readiness flag is set.
     */
    private void init() {
        if (isNetworkOff())
            return;

        PTNetworkUtil.init(mContext);
        initDotAnalytics();
        // Assigned before initPluginSystem starts, so it is in place whenever loading ends. It
        // sets mLoadPluginEnd, fills and orders the plugin lists, sends the boot event, and then
        // reports success only if a plugin init callback has already set mInitSuccessed; otherwise
        // setInitsuccess reports later.
        PluginWrapper.loadPluginCallback = new LoadPluginCallback() {
            @Override
            public void loadEnd() {
                Log.d(TAG, "LoadPluginEnd!");
                mLoadPluginEnd = true;
                initPluginIdList();
                bootAnalytics();
                // The flag is checked when the runnable runs on the main thread, not when it is
                // posted.
                PluginWrapper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mInitSuccessed)
                            mInitlistener.onInitSuccess("init success");
                    }
                });
            }
        };
        // The callback routers are registered before initPluginSystem so that init callbacks
        // raised by plugins reach setListener's handlers.
        setListener();
        RSDK.getInstance().initPluginSystem(mContext, mAppKey, mAppSecret, mPrivateKey, "");

        // Debug mode is decided only after the plugin system has started, so any debug logging
        // earlier in this method does not happen. In debug mode DebugLogUtil is initialised with
        // the same keys and an init record carrying them is posted.
        checkIsDebugMode();
        if (isDebugModel) {
            DebugLogUtil.init(mContext, mAppKey, mAppSecret, mPrivateKey);
            JSONObject params = new JSONObject();
            try {
                params.put("appKey", mAppKey);
                params.put("appSecret", mAppSecret);
                params.put("privateKey", mPrivateKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLogUtil.logToServer(new DebugLogV2("init", "初始化-必接", params));
        }
    }

    /**
     * Initialises DotAnalyticsUtil with the context and sends its first "init" event. Every later
     * sendDotAnalyticsToServer call in this class goes through this instance.
     */
    private void initDotAnalytics() {
        DotAnalyticsUtil.getInstance().init(mContext);
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("init", "");
    }

    /**
     * Checks appKey, appSecret and privateKey in that order and shows a hint only for the first
     * one that is null or empty. For example, "k", "" and "" report only the appSecret hint. It
     * returns true when any key is missing and false when all three are present.
     */
    private boolean initKeyIsEmpty(String appKey, String appSecret, String privateKey) {
        String hint = "";
        if (TextUtils.isEmpty(appKey)) {
            hint = "初始化失败，参数错误：appKey不能为null或空字符串";
        } else if (TextUtils.isEmpty(appSecret)) {
            hint = "初始化失败，参数错误：appSecret不能为null或空字符串";
        } else if (TextUtils.isEmpty(privateKey)) {
            hint = "初始化失败，参数错误：privateKey不能为null或空字符串";
        } else {
            return false;
        }
        RSDKChecker.showErrorMessage(hint);
        return true;
    }

    /**
     * Runs once in loadEnd, before the boot analytics and the success report. It replaces the
     * analytics, social and user-derived fields with lists fetched from PluginWrapper.
     */
    private void initPluginIdList() {
        mAnalyticsPluginIdList = PluginWrapper.getPluginIdList(PluginWrapper.PLUGIN_TYPE_ANALYTICS);
        // Example: [A, 700297, 700005] becomes [700005, A, 700297] after both moves, so
        // CyroZaPluginID is first and ThinkingDataPluginID is last.
        mAnalyticsPluginIdList = movePluginId2TopOfPluginList(mAnalyticsPluginIdList, CyroZaPluginID);
        mAnalyticsPluginIdList = movePluginID2BottomOfPluginList(mAnalyticsPluginIdList, ThinkingDataPluginID);
        // Kept as fetched, with no reordering. The social methods branch on whether it holds
        // exactly one id.
        mSocialPluginIdList = PluginWrapper.getPluginIdList(PluginWrapper.PLUGIN_TYPE_SOCIAL);

        //排除客服和广告渠道
        ArrayList<String> loginPluginIdList = PluginWrapper.getPluginIdList(PluginWrapper.PLUGIN_TYPE_USER);
        // Splits the user plugins into a customer-service id, an ad id and the rest. A plugin
        // answering both checks counts as customer service, since that check runs first, and with
        // several customer-service or ad plugins the last one seen wins. Example: [L, CS, AD]
        // leaves plain [L], so L becomes the current login plugin.
        ArrayList<String> plainLoginPluginIdList = new ArrayList<>();
        for (String pluginId : loginPluginIdList) {
            if (RSDKUser.getInstance().isFunctionSupported(pluginId, "isCustomerServicePlugin")) {
                mCurrentCustomerServicePluginId = pluginId;
            } else if (RSDKUser.getInstance().isFunctionSupported(pluginId, "isAdPlugin")) {
                mAdPluginId = pluginId;
            } else {
                plainLoginPluginIdList.add(pluginId);
            }
        }
        // With zero or several plain plugins the current login id is left as it was, and login
        // routing or setCurrentLoginPluginId decides it later.
        if (plainLoginPluginIdList.size() == 1) {
            mCurrentLoginPluginId = plainLoginPluginIdList.get(0);
        }
    }

    /**
     * Both flags are needed, and they can arrive in either order: a plugin init callback can come
     * before or after loading ends.
     */
    private boolean initSuccess() {
        return mInitSuccessed && mLoadPluginEnd;
    }

    /**
     * Returns true and shows a dialog when networkReachable fails, clearing mInitSuccessed.
     * onInitFail("network fail") is sent only from the positive button; closing the cancelable
     * dialog another way sends no init result.
     */
    private boolean isNetworkOff() {
        if (!networkReachable(mContext)) {
            mInitSuccessed = false;
            int currentVersion = Build.VERSION.SDK_INT;
            int dialogTheme;
            // API 22 (LOLLIPOP_MR1) and above use the device-default dark alert theme, and older
            // versions use Theme_Dialog. Both need mContext to be an Activity to show a dialog.
            if (currentVersion >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                dialogTheme = android.R.style.Theme_DeviceDefault_Dialog_Alert;
            } else {
                dialogTheme = android.R.style.Theme_Dialog;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, dialogTheme);
            builder.setTitle(ResourcesUtil.getStringId(mContext, "RSDK_TEXT_PROMPT"))
                    .setMessage(ResourcesUtil.getStringId(mContext, "RSDK_TEXT_NETWORK_UNREACHABLE"))
                    .setCancelable(true)
                    .setPositiveButton(ResourcesUtil.getStringId(mContext, "RSDK_TEXT_SURE"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mInitlistener.onInitFail("network fail");
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
            return true;
        }
        return false;
    }

    /**
     * The custom data is stored on UserWrapper before any login call is made. With a single user
     * plugin that is an ad plugin, only the ad id is recorded and the method returns, so the login
     * listener gets no callback. Any other single plugin is logged in directly and becomes
     * current. Several plugins go to multipleLoginToRsdk, and with none only an error is logged
     * and no callback follows.
     */
    private void loginToRsdk(String customData) {
        UserWrapper.setCustomData(customData);
        ArrayList<String> loginPluginIdList = PluginWrapper.getPluginIdList(PluginWrapper.PLUGIN_TYPE_USER);
        if (loginPluginIdList.size() == 1) {
            String pluginID = loginPluginIdList.get(0);
            if (RSDKUser.getInstance().isFunctionSupported(pluginID, "isAdPlugin")) {
                PTLog.tag("TIPS").e("mAdPluginId: " + pluginID);
                mAdPluginId = pluginID;
                return;
            }
            mCurrentLoginPluginId = loginPluginIdList.get(0);
            RSDKUser.getInstance().login(mCurrentLoginPluginId);
        } else if (loginPluginIdList.size() > 1) {
            PTLog.tag("TIPS").e("loginPluginIdList size = " + loginPluginIdList.size());
            for (int i = 0; i < loginPluginIdList.size(); i++) {
                PTLog.tag("TIPS").e("loginPluginIdList " + i + ":" + loginPluginIdList.get(i));
            }
            multipleLoginToRsdk(loginPluginIdList);
        } else {
            PTLog.tag("TIPS").e("No UserPlugin Found");
        }
    }

    /**
     * Moves an existing id to the end of the same list and returns that list; an id that is not
     * present leaves the list unchanged. remove(Object) drops only the first match. Example: [A,
     * B, C] with B gives [A, C, B].
     */
    private ArrayList<String> movePluginID2BottomOfPluginList(ArrayList<String> pluginList, String pluginID) {
        PTLog.tag("movePluginID2BottomOfPluginList").e("");
        for (String id : pluginList) {
            PTLog.tag("origin PluginList").e(id);
        }
        if (pluginList.contains(pluginID)) {
            if (pluginList.remove(pluginID)) {//如果成功移除渠道ID，就把它重新加入到列表的最后一位
                pluginList.add(pluginList.size(), pluginID);
            }
            for (String id : pluginList) {
                PTLog.tag("movePluginID2BottomOfPluginList").e(id);
            }
        }
        return pluginList;
    }

    /**
     * Moves an existing id to index 0 of the same list and returns it, and logs the list before
     * and after. Example: [A, B, C] with C gives [C, A, B]; an absent id changes nothing.
     */
    private ArrayList<String> movePluginId2TopOfPluginList(ArrayList<String> pluginList, String pluginID) {
        PTLog.tag("movePluginId2TopOfPluginList").e("");
        for (String id : pluginList) {
            PTLog.tag("origin PluginList").e(id);
        }
        if (pluginList.contains(pluginID)) {
            if (pluginList.remove(pluginID)) {
                pluginList.add(0, pluginID);
            }
            for (String id : pluginList) {
                PTLog.tag("movePluginId2TopOfPluginList").e(id);
            }
        }
        return pluginList;
    }

    /**
     * Used when several user plugins exist. Customer-service and ad plugins are filtered out; if
     * exactly one plugin is left it becomes current and is logged in, and otherwise login("", "")
     * is called on RSDKUser with no plugin id and mCurrentLoginPluginId is left unchanged.
     */
    private void multipleLoginToRsdk(ArrayList<String> loginPluginIdList) {
        ArrayList<String> plainLoginPluginIdList = new ArrayList<>();
        for (String pluginId : loginPluginIdList) {
            if (!RSDKUser.getInstance().isFunctionSupported(pluginId, "isCustomerServicePlugin")
                    && !RSDKUser.getInstance().isFunctionSupported(pluginId, "isAdPlugin")) {
                plainLoginPluginIdList.add(pluginId);
            }
        }
        if (plainLoginPluginIdList.size() == 1) {
            mCurrentLoginPluginId = plainLoginPluginIdList.get(0);
            RSDKUser.getInstance().login(mCurrentLoginPluginId);
        } else {
            RSDKUser.getInstance().login("", "");
        }
    }

    /**
     * Only on API 23 (M) and above does this read the manifest meta-data boolean
     * PERMISSIONS_CHECKER. A missing key, missing meta-data or an unknown package all yield false,
     * and so does any older API level.
     */
    private boolean needCheckPermission() {
        boolean isOpenPermissionChecker = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    isOpenPermissionChecker = applicationInfo.metaData.getBoolean("PERMISSIONS_CHECKER");
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        Log.d(TAG, "isOpenPermissionChecker:" + isOpenPermissionChecker);
        return isOpenPermissionChecker;
    }

    /**
     * Returns false when there is no active network or when looking it up throws; otherwise it
     * returns the connection state of the active network.
     */
    private boolean networkReachable(Context context) {
        boolean reachable = true;
        try {
            //获得ConnectivityManager对象
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            //获取ConnectivityManager对象对应的NetworkInfo对象
            NetworkInfo info = connMgr.getActiveNetworkInfo();
            if (info == null) {
                return false;
            }
            reachable = info.isConnected();
        } catch (Exception e) {
            PTLog.tag("TIPS").e(e.getMessage());
            e.printStackTrace();
            return false;
        }
        return reachable;
    }

    /**
     * The user, IAP, share and social routers all call this on their init-success codes. Only the
     * first call takes effect because of the guard, and its message is the one delivered. Example:
     * if the IAP init success arrives before loading ends, the flag is set, the runnable finds
     * mLoadPluginEnd false and does nothing, and loadEnd later reports "init success".
     */
    private void setInitsuccess(final String msg) {
        Log.d(TAG, "setInitsuccess,msg=" + msg + ",mLoadPluginEnd=" + mLoadPluginEnd);
        if (!mInitSuccessed) {
            mInitSuccessed = true;
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mLoadPluginEnd)
                        mInitlistener.onInitSuccess(msg);
                }
            });
        }
    }

    /**
     * Registers one callback router per plugin type. Each router logs the code to dot analytics
     * and then forwards the result to the listener stored by the matching public method, so these
     * callbacks are the only path by which plugin results reach the game.
     */
    private void setListener() {
        RSDKUser.getInstance().setListener(new RSDKListener() {
            @Override
            public void onCallBack(int code, String message) {

                // A null message becomes "", so the string building and the JSON parse below never
                // see null. An empty login-success message then fails to parse and ends in "DATA
                // FORM ERROR".
                if (message == null) {
                    message = "";
                }

                PTLog.tag("USER-CALLBACK").d("[UserPlugin code:" + code + ",msg:" + message + "]");
                switch (code) {
                    // Code 0 is user plugin init success. It also emits the rsdk_init_success
                    // tracking event, which reaches the analytics plugins only once
                    // initPluginIdList has filled mAnalyticsPluginIdList.
                    case UserWrapper.ACTION_RET_INIT_SUCCESS:
                        // Apart from tracking, this init success goes through the same once-only
                        // setInitsuccess gate as the other plugin types.
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("USER_ACTION_RET_INIT_SUCCESS", message);
                        taTrackEvent("rsdk_init_success");
                        setInitsuccess("UserPlugin Init Success");
                        break;
                    // Init failure goes straight to the wrapped init listener and leaves both
                    // readiness flags unchanged.
                    case UserWrapper.ACTION_RET_INIT_FAIL:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("USER_ACTION_RET_INIT_FAIL", message);
                        taTrackEvent("rsdk_init_fail");
                        mInitlistener.onInitFail("UserPlugin InitFail");
                        break;
                    // Login success carries a JSON payload. mPid and mPrefixPid are updated as
                    // soon as pid is read, so later pay requests and analytics use the new user.
                    case UserWrapper.ACTION_RET_LOGIN_SUCCESS:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("USER_ACTION_RET_LOGIN_SUCCESS", message);
                        PTLog.tag("USER-CALLBACK").d("登陆成功回调");

                        String pidToken;
                        String loginTime;
                        String verify;
                        String detail;
                        String pid_prefix;
                        String pid;
                        String user_type;
                        String third_userid;
                        String custom_data;
                        String bindList;
                        // optString never throws, and a missing key yields "", with bind_list
                        // defaulting to "[]". Only a message that is not a JSON object throws
                        // here, which sends onLoginFail("DATA FORM ERROR") and skips the success
                        // path. Example: {"pid_prefix":"ab","pid":"123"} gives mPid "123",
                        // mPrefixPid "ab123" and an empty user_type.
                        try {
                            JSONObject json = new JSONObject(message);


                            pid_prefix = json.optString("pid_prefix");
                            pid = json.optString("pid");
                            mPid = pid;
                            mPrefixPid = pid_prefix + mPid;
                            user_type = json.optString("user_type");
                            third_userid = json.optString("third_userid");
                            custom_data = json.optString("custom_data");
                            verify = json.optString("rsdk_sign");
                            loginTime = json.optString("rsdk_login_time");
                            detail = json.optString("ext_info");
                            bindList = json.optString("bind_list","[]");
                        } catch (Exception e) {
                            PTLog.tag("TIPS").e(message);
                            mLoginListener.onLoginFail("DATA FORM ERROR");
                            e.printStackTrace();
                            return;
                        }
                        // uid is filled only when user_type is "2", a current login plugin is
                        // known and that plugin supports getFacebookUserID; in every other case
                        // null goes into UserInfo.
                        String uid = null;
                        if ("2".equals(user_type) &&
                                !TextUtils.isEmpty(mCurrentLoginPluginId)) {
                            if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId,
                                    "getFacebookUserID")) {
                                uid = RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId,
                                        "getFacebookUserID");
                            }
                        }
                        // The token is MD5Util's hash of the bare pid, not of the prefixed one.
                        pidToken = MD5Util.md5(mPid);
                        UserInfo userInfo = new UserInfo(mPrefixPid, user_type, uid, pid_prefix,
                                mPid, third_userid, custom_data, pidToken, verify, loginTime, detail);
                        userInfo.bindList = bindList;
                        mLoginListener.onLoginSuccess(userInfo);
                        break;

                    case UserWrapper.ACTION_RET_LOGIN_CANCEL:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("USER_ACTION_RET_LOGIN_CANCEL", message);
                        mLoginListener.onLoginCancel(message);
                        break;
                    case UserWrapper.ACTION_RET_LOGIN_FAIL:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("USER_ACTION_RET_LOGIN_FAIL", message);
                        mLoginListener.onLoginFail(message);
                        break;
                    // Logout success and account-switch success share one branch and both end in
                    // onAccountSwitchSuccess; only the tracking event name differs.
                    case UserWrapper.ACTION_RET_LOGOUT_SUCCESS:
                    case UserWrapper.ACTION_RET_ACCOUNTSWITCH_SUCCESS:
                        if (UserWrapper.ACTION_RET_LOGOUT_SUCCESS == code) {
                            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("USER_ACTION_RET_LOGOUT_SUCCESS", message);
                        } else {
                            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("USER_ACTION_RET_ACCOUNTSWITCH_SUCCESS", message);
                        }
                        mLoginListener.onAccountSwitchSuccess(message);
                        break;
                    // Logout failure and account-switch failure both reach the game as
                    // onAccountSwitchFail.
                    case UserWrapper.ACTION_RET_LOGOUT_FAIL:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("USER_ACTION_RET_LOGOUT_FAIL", message);
                        mLoginListener.onAccountSwitchFail(message);
                        break;
                    case UserWrapper.ACTION_RET_ACCOUNTSWITCH_FAIL:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("USER_ACTION_RET_ACCOUNTSWITCH_FAIL", message);
                        mLoginListener.onAccountSwitchFail(message);
                        break;
                    // Code 12 reports onSdkExit to the listener stored by exit() and then ends the
                    // process with System.exit(0), so nothing after it runs.
                    case 12:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("USER_ACTION_RET_EXIT_PAGE", message);
                        mExitListener.onSdkExit();
                        System.exit(0);
                        break;
                    // The bind results go to the listener stored by the latest bindAccount call.
                    case UserWrapper.ACTION_RET_BIND_ACCOUNT_SUCCESS:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("USER_ACTION_TYPE_BIND_ACCOUNT", message);
                        mBindAccountListener.onBindSuccess(message);

                        break;
                    // Code 34 is tracked under the bind-cancel name and calls onBindcancel with no
                    // message.
                    case 34:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("USER_ACTION_RET_BIND_ACCOUNT_CANCEL", message);
                        mBindAccountListener.onBindcancel();
                        break;
                    case UserWrapper.ACTION_RET_BIND_ACCOUNT_FAIL:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("USER_ACTION_RET_BIND_ACCOUNT_FAIL", message);
                        mBindAccountListener.onBindFail(message);
                        break;
                    // The anti-addiction results, including codes 36 and 37 below, go to the login
                    // listener after antiAddictionQuery has asked the plugin.
                    case UserWrapper.ACTION_RET_ANTI_ADDICTIONQUERY_NO_CERTIFICATION:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("USER_ACTION_RET_ANTI_ADDICTIONQUERY_NO_CERTIFICATION", message);
                        mLoginListener.onAntiAddictionQueryNoCertification(message);
                        break;
                    case 36:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("USER_ACTION_RET_ANTI_ADDICTIONQUERY_ADULT", message);
                        mLoginListener.onAntiAddictionQueryAdult(message);
                        break;
                    case 37:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("USER_ACTION_RET_ANTI_ADDICTIONQUERY_NO_ADULT", message);
                        mLoginListener.onAntiAddictionQueryNoAdult(message);
                        break;
                    // Codes without a case are passed to onCustomFunctionCallbak with the code as
                    // a decimal string, for example 99 becomes "99". When no login listener is
                    // stored, such a code is neither tracked nor forwarded.
                    default:
                        if (mLoginListener != null) {
                            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("USER_ACTION_RET_DEFAULT" + code, message);
                            mLoginListener.onCustomFunctionCallbak(code + "", message);
                        }
                        break;
                }
            }
        });
        // IAP router. resetPayState runs for every code, including the init codes, before the
        // switch.
        RSDKIAP.getInstance().setListener(new RSDKListener() {

            @Override
            public void onCallBack(int code, String msg) {
                PTLog.tag("IAP-CALLBACK").d("[IAPPlugin code:" + code + ",msg:" + msg + "]");
                RSDKIAP.getInstance().resetPayState();
                switch (code) {
                    // IAP init success feeds the same once-only readiness gate as the user plugin.
                    case IAPWrapper.PAYRESULT_INIT_SUCCESS:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("IAP_PAYRESULT_INIT_SUCCESS", msg);
                        setInitsuccess("IAPPlugin InitSuccess");
                        break;
                    case IAPWrapper.PAYRESULT_INIT_FAIL:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("IAP_PAYRESULT_INIT_FAIL", msg);
                        if (mPayListener == null) {
                            return;
                        }
                        mInitlistener.onInitFail("IAPPlugin InitFail");
                        break;
                    // On success, if PluginWrapper holds payAnalyticsInfo, an AnalyticsInfo is
                    // built from it with a fixed coin and product count of "1", type "gold" and an
                    // empty zone name and order id. payAnalytics then sends completed_pay before
                    // the game hears onPaySuccess, and payAnalyticsByRsdk is set.
                    case IAPWrapper.PAYRESULT_SUCCESS:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("IAP_PAYRESULT_SUCCESS", msg);
                        if (mPayListener == null) {
                            return;
                        }
                        if (PluginWrapper.payAnalyticsInfo != null) {
                            payAnalyticsByRsdk = true;
                            AnalyticsInfo analyticsInfo = new AnalyticsInfo();
                            analyticsInfo.setGameUserID(PluginWrapper.payAnalyticsInfo.getGameUserId());
                            analyticsInfo.setGameUserName(PluginWrapper.payAnalyticsInfo.getRoleUserName());
                            analyticsInfo.setRoleLevel(PluginWrapper.payAnalyticsInfo.getRoleLevel());
                            analyticsInfo.setRoleVipLevel(PluginWrapper.payAnalyticsInfo.getRoleVipLevel());
                            analyticsInfo.setZoneID(PluginWrapper.payAnalyticsInfo.getZoneId());
                            analyticsInfo.setZoneName("");
                            analyticsInfo.setOrderID("");
                            analyticsInfo.setPrice(PluginWrapper.payAnalyticsInfo.getPrice());
                            analyticsInfo.setCoinNum("1");
                            analyticsInfo.setProductCount("1");
                            analyticsInfo.setProductType("gold");
                            analyticsInfo.setCurrency(PluginWrapper.payAnalyticsInfo.getCurrency());
                            analyticsInfo.setOther("");
                            payAnalytics(analyticsInfo);
                        }
                        mPayListener.onPaySuccess("pay success");
                        break;
                    case IAPWrapper.PAYRESULT_CANCEL:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("IAP_PAYRESULT_CANCEL", msg);
                        if (mPayListener == null) {
                            return;
                        }
                        mPayListener.onPayCancel("pay cancel");
                        break;
                    // Every code other than init success, init failure, success and cancel is
                    // reported to the game as a payment failure.
                    default:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("IAP_PAYRESULT_DEFAULT code:" + code, msg);
                        if (mPayListener == null) {
                            return;
                        }
                        mPayListener.onPayFail("pay cancel");
                }
            }

        });
        // Push router: only receiving a token reaches the game, as onPushInitSuccess, for the
        // listener stored by startPush. Received messages and any other code are only tracked.
        RSDKPush.getInstance().setListener(new RSDKListener() {

            @Override
            public void onCallBack(int code, String msg) {
                PTLog.tag("PUSH-CALLBACK").d(msg);
                switch (code) {
                    case PushWrapper.ACTION_RET_RECEIVEMESSAGE:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("PUSH_ACTION_RET_RECEIVEMESSAGE", msg);
                        break;
                    case PushWrapper.ACTION_RET_RECEIVETOKEN:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("PUSH_ACTION_RET_RECEIVETOKEN", msg);
                        if (mPushListener != null)
                            mPushListener.onPushInitSuccess(msg);
                        break;
                    default:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("PUSH_ACTION_RET_DEFAULT code：" + code, msg);
                }
            }

        });
        // Share router. Code 0 is tracked as share init success and feeds the readiness gate like
        // the other plugin types.
        RSDKShare.getInstance().setListener(new RSDKListener() {

            @Override
            public void onCallBack(int code, String msg) {
                PTLog.tag("SHARE-CALLBACK").d("code:" + code + ",message:" + msg);
                switch (code) {
                    case 0:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("SHARE_ACTION_RET_INIT_SUCCESS", msg);
                        setInitsuccess("Share InitSuccess");
                        break;
                    case ShareWrapper.ACTION_TYPE_FB_POST_FEED:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("SHARE_ACTION_RET_SHARE_SUCCESS", msg);
                        // Results go to the listener stored by the latest share() or rgShare().
                        if (mSharelistener != null) {
                            mSharelistener.onShareSuccess(msg);
                        }
                        break;
                    case ShareWrapper.SHARERESULT_FAIL:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("SHARE_ACTION_RET_SHARE_FAIL", msg);
                        if (mSharelistener != null) {
                            mSharelistener.onShareFail(msg);
                        }
                        break;
                    default:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("SHARE_ACTION_RET_DEFAULT code：" + code, msg);
                }
            }

        });
        // Social router. A null message is turned into "" before forwarding, as in the user
        // router.
        RSDKSocial.getInstance().setListener(new RSDKListener() {
            @Override
            public void onCallBack(int code, String msg) {
                PTLog.tag("SOCIAL-CALLBACK").d("[Socialplugin code:" + code + ",message:" + msg + "]");
                if (msg == null) {
                    msg = "";
                }

                switch (code) {
                    // Social init success also feeds the readiness gate.
                    case SocialWrapper.ACTION_RET_INIT_SUCCESS:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("SOCIAL_ACTION_RET_INIT_SUCCESS", msg);
                        setInitsuccess("Social InitSuccess");
                        break;
                    // Invite, my-info and friends results go only to the success method of the
                    // listener stored by invite, getMyInfo or getFriendsInfo; this router never
                    // calls their fail methods.
                    case SocialWrapper.ACTION_RET_INVITE_FRIEND:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("SOCIAL_ACTION_TYPE_INVITE_FRIEND", msg);
                        if (mInvitelistener != null)
                            mInvitelistener.onInviteSuccess(msg);
                        break;
                    case SocialWrapper.ACTION_RET_GET_MYINFO:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("SOCIAL_ACTION_TYPE_FB_GET_MYINFO", msg);
                        if (mGetMyInfolistener != null)
                            mGetMyInfolistener.onGetMyInfoSuccess(msg);
                        break;
                    case SocialWrapper.ACTION_RET_GET_FRIENDS:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("SOCIAL_ACTION_TYPE_FB_GET_FRIEND", msg);
                        if (mGetFriendsInfolistener != null) {
                            mGetFriendsInfolistener.onGetFriendsInfoSuccess(msg);
                        }
                        break;
                    // Code 30 is only tracked and never forwarded.
                    case 30:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("SOCIAL_ACTION_TYPE_GETSOCIL_BACKTOGAME_USERID", msg);
                        break;
                    default:
                        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("SOCIAL_ACTION_TYPE_DEFAULT code：" + code, msg);
                        break;
                }

            }
        });
    }

    /**
     * Builds {"functionName":"taTrack","eventName":name} and sends it as the taAction custom
     * function of type "analytics". callFunction's analytics branch calls every id in
     * mAnalyticsPluginIdList, so the presence of ThinkingDataPluginID only decides whether
     * anything is sent; other analytics plugins receive the call too.
     */
    private void taTrackEvent(String eventName) {
        PTLog.tag("PROCEDURE").d("taTrackEvent() invoked! " + eventName);
        // mAnalyticsPluginIdList stays empty until loadEnd fills it, so an earlier event is not sent.
        if (mAnalyticsPluginIdList.contains(ThinkingDataPluginID)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("functionName", "taTrack");
                jsonObject.put("eventName", eventName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RSDKPlatform.getInstance().callFunction("analytics", "taAction", jsonObject.toString());
        } else {
            PTLog.tag("PROCEDURE").d("No thinkingdata pluginID! " + eventName);
        }
    }

    /**
     * Debug logging runs before the gates. Without a stored login listener the call returns
     * silently, and before readiness it fails through onAccountSwitchFail. An unset current plugin
     * is filled from getOnlyUserPluginId when possible.
     */
    @Override
    public void accountSwitch() {
        if (isDebugModel) {
            DebugLogUtil.logToServer(new DebugLogV2("accountSwitch", "注销账号-必接", null));
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("accountSwitch", "");
        }
        PTLog.tag("PROCEDURE").d("accountSwitch() invoked");
        if (mLoginListener == null) {
            PTLog.tag("TIPS").e("you have not call login yet");
            return;
        }
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            mLoginListener.onAccountSwitchFail("please call init first!");
            return;
        }
        if (TextUtils.isEmpty(mCurrentLoginPluginId)) {
            String pluginID = getOnlyUserPluginId();
            if (pluginID == null) {
                mLoginListener.onAccountSwitchFail("you have not login yet!");
                PTLog.tag("TIPS").e("plugin unsupport");
                return;
            }
            mCurrentLoginPluginId = pluginID;
        }

        // The plugin's accountSwitch is preferred, then its logout, and the outcome then arrives
        // through the user router. A plugin with neither function gets immediate
        // onAccountSwitchSuccess from here.
        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "accountSwitch")) {
            RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "accountSwitch");
        } else if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "logout")) {
            RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "logout");
        } else {
            mLoginListener.onAccountSwitchSuccess("Account Switch Success");
        }
    }

    /**
     * Returns silently when no login listener is stored, before readiness, or when no login plugin
     * is current. When the plugin supports the query, its answer arrives through the
     * anti-addiction codes in the user router.
     */
    @Override
    public void antiAddictionQuery() {
        PTLog.tag("PROCEDURE").d("antiAddictionQuery() invoked");
        if (isDebugModel) {
            DebugLogUtil.logToServer(new DebugLogV2("antiAddictionQuery", "实名状态查询", null));
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("antiAddictionQuery", "");
        }
        if (mLoginListener == null) {
            PTLog.tag("TIPS").e("you have not login yet");
            return;
        }
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            return;
        }
        if (TextUtils.isEmpty(mCurrentLoginPluginId)) {
            return;
        }
        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "antiAddictionQuery")) {
            RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "antiAddictionQuery");
        }
    }

    /**
     * Before readiness the passed listener gets onBindFail and is not stored. After that it is
     * stored before the login check, so the bind callbacks in the user router reach it. A
     * supported plugin receives bindAccount on the main thread with an empty JSON object "{}" as
     * its parameter.
     */
    @Override
    public void bindAccount(BindAccountListener bindAccountListener) {
        PTLog.tag("PROCEDURE").d("bindAccount() invoked");
        if (isDebugModel) {
            DebugLogUtil.logToServer(new DebugLogV2("bindAccount", "绑定账号", null));
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("bindAccount", "");
        }
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            bindAccountListener.onBindFail("please call init first!");
            return;
        }
        mBindAccountListener = bindAccountListener;
        if (TextUtils.isEmpty(mCurrentLoginPluginId)) {
            bindAccountListener.onBindFail("you have not login yet");
            return;
        }
        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "bindAccount")) {
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = new JSONObject();
                    RSDKParam rsdkParam = new RSDKParam(jsonObject.toString());
                    RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "bindAccount", rsdkParam);
                }
            });
        } else {
            bindAccountListener.onBindFail("plugin unsupport bindaccount");
        }
    }

    /**
     * Custom call with no return value. A null or empty functionParams selects the no-argument
     * plugin overload; otherwise the string is first given to JsonUtil.jsonStringToMap, and if
     * that throws JSONException the raw string is wrapped instead. The tracking name joins type
     * and function, so ("user", "foo", "") is tracked as "callFunction_user_foo".
     */
    public void callFunction(String functionTypeStr, String functionName, String functionParams) {
        if (isDebugModel) {
            JSONObject params = new JSONObject();
            try {
                params.put("functionType", functionTypeStr);
                params.put("functionName", functionName);
                params.put("functionParam", functionParams);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLogUtil.logToServer(new DebugLogV2("callFunction", "自定义方法-无返回值", params));
        }
        boolean isParamsNotEmpty = functionParams != null && !functionParams.isEmpty();
        RSDKParam rsdkParam = null;
        if (isParamsNotEmpty) {
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("callFunction_params_" + functionTypeStr + "_" + functionName, functionParams);
            try {
                Map<String, String> paramMap = JsonUtil.jsonStringToMap(functionParams);
                PTLog.tag("TIPS").e("调用无返回值自定义方法，传入参数格式为 json 串");
                rsdkParam = new RSDKParam(paramMap);
            } catch (JSONException e) {
                PTLog.tag("TIPS").e("调用无返回值自定义方法，传入参数格式非 json 串");
                rsdkParam = new RSDKParam(functionParams);
            }
        } else {
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("callFunction_" + functionTypeStr + "_" + functionName, functionParams);
        }

        // Each type is routed to its own current plugin id. Social uses the login plugin id, and
        // analytics goes to every analytics plugin. An unrecognised type does nothing.
        if ("user".equals(functionTypeStr)) {
            if (isParamsNotEmpty) {
                RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, functionName, rsdkParam);
            } else {
                RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, functionName);
            }
        } else if ("iap".equals(functionTypeStr)) {
            if (isParamsNotEmpty) {
                RSDKIAP.getInstance().callFunction(mCurrentpayPluginId, functionName, rsdkParam);
            } else {
                RSDKIAP.getInstance().callFunction(mCurrentpayPluginId, functionName);
            }
        } else if ("social".equals(functionTypeStr)) {
            if (isParamsNotEmpty) {
                RSDKSocial.getInstance().callFunction(mCurrentLoginPluginId, functionName, rsdkParam);
            } else {
                RSDKSocial.getInstance().callFunction(mCurrentLoginPluginId, functionName);
            }
        } else if ("share".equals(functionTypeStr)) {
            if (isParamsNotEmpty) {
                RSDKShare.getInstance().callFunction(mCurrentSharePluginId, functionName, rsdkParam);
            } else {
                RSDKShare.getInstance().callFunction(mCurrentSharePluginId, functionName);
            }
        } else if ("analytics".equals(functionTypeStr)) {
            // Calls are made in list order, so the plugin moved to the front of the list is called
            // first.
            for (String pluginId : mAnalyticsPluginIdList) {
                if (isParamsNotEmpty) {
                    RSDKAnalytics.getInstance().callFunction(pluginId, functionName, rsdkParam);
                } else {
                    RSDKAnalytics.getInstance().callFunction(pluginId, functionName);
                }
            }
        }
    }

    /**
     * Same parameter handling and routing as callFunction, but returns the plugin's string result;
     * for analytics, the first analytics plugin with a non-empty answer gives it. An unrecognised
     * type returns "".
     */
    public String callStringFunction(String functionTypeStr, String functionName, String functionParams) {
        if (isDebugModel) {
            JSONObject params = new JSONObject();
            try {
                params.put("functionType", functionTypeStr);
                params.put("functionName", functionName);
                params.put("functionParam", functionParams);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLogUtil.logToServer(new DebugLogV2("callStringFunction", "自定义方法-有返回值", params));
        }
        boolean isParamsNotEmpty = functionParams != null && !functionParams.isEmpty();
        RSDKParam rsdkParam = null;
        if (isParamsNotEmpty) {
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("callStringFunction_params_" + functionTypeStr + "_" + functionName, functionParams);
            try {
                PTLog.tag("TIPS").e("调用有返回值自定义方法，传入参数格式为 json 串");
                Map<String, String> paramMap = JsonUtil.jsonStringToMap(functionParams);
                rsdkParam = new RSDKParam(paramMap);
            } catch (JSONException e) {
                PTLog.tag("TIPS").e("调用自返回值定义方法，传入参数格式非 json 串");
                rsdkParam = new RSDKParam(functionParams);
            }
        } else {
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("callStringFunction_" + functionTypeStr + "_" + functionName, functionParams);
        }

        // Each branch returns the plugin's answer directly, so whatever the plugin returns, null
        // included, reaches the caller.
        if ("user".equals(functionTypeStr)) {
            return isParamsNotEmpty ?
                    RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, functionName, rsdkParam) :
                    RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, functionName);
        } else if ("iap".equals(functionTypeStr)) {
            return isParamsNotEmpty ?
                    RSDKIAP.getInstance().callStringFunction(mCurrentpayPluginId, functionName, rsdkParam) :
                    RSDKIAP.getInstance().callStringFunction(mCurrentpayPluginId, functionName);
        } else if ("social".equals(functionTypeStr)) {
            return isParamsNotEmpty ?
                    RSDKSocial.getInstance().callStringFunction(mCurrentLoginPluginId, functionName, rsdkParam) :
                    RSDKSocial.getInstance().callStringFunction(mCurrentLoginPluginId, functionName);
        } else if ("share".equals(functionTypeStr)) {
            return isParamsNotEmpty ?
                    RSDKShare.getInstance().callStringFunction(mCurrentSharePluginId, functionName, rsdkParam) :
                    RSDKShare.getInstance().callStringFunction(mCurrentSharePluginId, functionName);
        } else if ("analytics".equals(functionTypeStr)) {
            // Once a non-empty answer is held, the remaining plugins are not called at all.
            // Example: for [X, Y, Z], X returns "" and Y returns "r", so Z is skipped and "r" is
            // returned. A null answer counts as empty, and a null from the last plugin called is
            // what gets returned.
            String result = "";
            for (String pluginId : mAnalyticsPluginIdList) {
                if (TextUtils.isEmpty(result)) {
                    result = isParamsNotEmpty ?
                            RSDKAnalytics.getInstance().callStringFunction(pluginId, functionName, rsdkParam) :
                            RSDKAnalytics.getInstance().callStringFunction(pluginId, functionName);
                }
            }
            return result;
        }

        return "";
    }

    /**
     * Asynchronous form: the plugin answers through customFunctionListener. Parameter handling and
     * routing match the other custom-call methods, but there is no analytics branch, so
     * "analytics" and unknown types call no plugin and the listener is never invoked.
     */
    public void callStringFunction(String functionTypeStr, String functionName, String functionParams, RSDKCustomFunctionListener customFunctionListener) {
        if (isDebugModel) {
            JSONObject params = new JSONObject();
            try {
                params.put("functionType", functionTypeStr);
                params.put("functionName", functionName);
                params.put("functionParam", functionParams);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLogUtil.logToServer(new DebugLogV2("callStringFunctionWithCallback", "自定义方法-异步回调", params));
        }
        boolean isParamsNotEmpty = functionParams != null && !functionParams.isEmpty();
        RSDKParam rsdkParam = null;
        if (isParamsNotEmpty) {
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("callStringFunction_listener_params_" + functionTypeStr + "_" + functionName, functionParams);
            try {
                Map<String, String> paramMap = JsonUtil.jsonStringToMap(functionParams);
                rsdkParam = new RSDKParam(paramMap);
            } catch (JSONException e) {
                rsdkParam = new RSDKParam(functionParams);
            }
        } else {
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("callStringFunction_listener_" + functionTypeStr + "_" + functionName, functionParams);
        }

        if ("user".equals(functionTypeStr)) {
            if (isParamsNotEmpty) {
                RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, functionName, customFunctionListener, rsdkParam);
            } else {
                RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, functionName, customFunctionListener);
            }
        } else if ("iap".equals(functionTypeStr)) {
            if (isParamsNotEmpty) {
                RSDKIAP.getInstance().callStringFunction(mCurrentpayPluginId, functionName, customFunctionListener, rsdkParam);
            } else {
                RSDKIAP.getInstance().callStringFunction(mCurrentpayPluginId, functionName, customFunctionListener);
            }
        } else if ("social".equals(functionTypeStr)) {
            if (isParamsNotEmpty) {
                RSDKSocial.getInstance().callStringFunction(mCurrentLoginPluginId, functionName, customFunctionListener, rsdkParam);
            } else {
                RSDKSocial.getInstance().callStringFunction(mCurrentLoginPluginId, functionName, customFunctionListener);
            }
        } else if ("share".equals(functionTypeStr)) {
            if (isParamsNotEmpty) {
                RSDKShare.getInstance().callStringFunction(mCurrentSharePluginId, functionName, customFunctionListener, rsdkParam);
            } else {
                RSDKShare.getInstance().callStringFunction(mCurrentSharePluginId, functionName, customFunctionListener);
            }
        }
    }

    /**
     * Answers synchronously from whether an ad plugin id was recorded by initPluginIdList or
     * loginToRsdk; no plugin is asked. Before readiness it returns without calling the listener.
     */
    @Override
    public void checkHasAd(String param, checkAdListener checkAdListener) {
        PTLog.tag("PROCEDURE").d("checkHasAd() invoked");
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            return;
        }
        if (checkAdListener != null) {
            boolean hasAd = !TextUtils.isEmpty(mAdPluginId);
            if (!hasAd) {
                PTLog.tag("TIPS").e("no mAdPluginId,no ad function");
            }
            checkAdListener.onCheckEnd(hasAd);
        } else {
            PTLog.tag("TIPS").e("check ad listener can't be null");
        }
    }

    /**
     * The push methods are gated on readiness and do their debug logging only after the gate
     * passes.
     */
    @Override
    public void closePush() {
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            return;
        }
        if (RSDKPlatform.getIsDebugModel()) {
            DebugLogUtil.logToServer(new DebugLogV2("closePush", "关闭推送", null));
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("closePush", "");
        }
        RSDKPush.getInstance().closePush();
    }

    /**
     * Runs without a readiness gate or RSDKChecker validation. It sends only custom_event_name,
     * sub_app_id and other under the "custom" event to each analytics plugin, which before loading
     * ends means none.
     */
    @Override
    public void customAnalytics(AnalyticsInfo analyticsInfo) {
        PTLog.tag("PROCEDURE").d("customAnalytics() invoked");
        PTLog.tag("PARAM-CUSTOMANALYTICS").json(new Gson().toJson(analyticsInfo));
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("custom_event_name", analyticsInfo.getCustomEventName());
        hashMap.put("sub_app_id", analyticsInfo.getSubAppId() == null ? "" : analyticsInfo.getSubAppId());
        hashMap.put("other", TextUtils.isEmpty(analyticsInfo.getOther()) ? "" : analyticsInfo.getOther());

        if (isDebugModel) {
            JSONObject params = new JSONObject();
            try {
                params.put("analyticsInfo", new Gson().toJson(analyticsInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLogUtil.logToServer(new DebugLogV2("customAnalytics", "自定义事件统计", params));
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("customAnalytics", new Gson().toJson(analyticsInfo));
        }

        for (String pluginId : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(pluginId, "custom", hashMap);
        }
    }

    /**
     * Without readiness the alias removal is dropped with only a log line.
     */
    @Override
    public void delAlias(String alias) {
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            return;
        }
        if (RSDKPlatform.getIsDebugModel()) {
            DebugLogUtil.logToServer(new DebugLogV2("delAlias", "删除别名", null));
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("delAlias", "");
        }
        RSDKPush.getInstance().delAlias(alias);
    }

    /**
     * Without readiness the tag list is dropped with only a log line.
     */
    @Override
    public void delTags(ArrayList<String> tags) {
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            return;
        }
        if (isDebugModel) {
            DebugLogUtil.logToServer(new DebugLogV2("delTags", "删除标签", null));
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("delTags", "");
        }
        RSDKPush.getInstance().delTags(tags);
    }

    /**
     * Before readiness this returns without calling the listener or storing it. When no login
     * plugin can be found, onGameExit is called at once. A plugin supporting "exit" receives it on
     * the main thread and answers through the user router, for example code 12, which uses the
     * listener stored here.
     */
    @Override
    public void exit(ExitListener exitListener) {
        if (isDebugModel) {
            DebugLogUtil.logToServer(new DebugLogV2("exit", "退出-必接", null));
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("exit", "");
        }
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            return;
        }
        mExitListener = exitListener;
        if (TextUtils.isEmpty(mCurrentLoginPluginId)) {
            String pluginId = getOnlyUserPluginId();
            if (pluginId != null) {
                mCurrentLoginPluginId = pluginId;
            } else {
                exitListener.onGameExit();
                return;
            }
        }
        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "exit")) {
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "exit");
                }
            });
        } else {
            exitListener.onGameExit();
        }
    }

    /**
     * Sends straight to DotAnalyticsUtil with no readiness gate or debug logging.
     */
    public void gameEventDotAnalytics(String eventName, String eventData) {
        DotAnalyticsUtil.getInstance().sendGameEventDotAnalyticsToServer(eventName, eventData);
    }

    /**
     * Static lookup on RSDK with no readiness gate; only the debug logging is added here.
     */
    @Override
    public String getChannelAppId() {
        if (isDebugModel) {
            DebugLogUtil.logToServer(new DebugLogV2("getChannelAppId", "获取分包的母包ID", null));
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("getChannelAppId", "");
        }
        return RSDK.getChannelAppId();
    }

    /**
     * Returns "" before readiness, when no login plugin is current, or when that plugin lacks
     * "customAction"; otherwise it returns the plugin's customAction string.
     */
    @Override
    public String getCurrencyInfo(Activity activity) {
        PTLog.tag("PROCEDURE").d("getCurrencyInfo() invoked");
        if (isDebugModel) {
            DebugLogUtil.logToServer(new DebugLogV2("getCurrencyInfo", "获取币种", null));
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("getCurrencyInfo", "");
        }
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            return "";
        }
        if (TextUtils.isEmpty(mCurrentLoginPluginId)) {
            PTLog.tag("TIPS").e("plugin unsupport");
            return "";
        }
        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "customAction")) {
            return RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, "customAction");
        } else {
            return "";
        }
    }

    /**
     * Null until pay finds exactly one IAP plugin or setCurrentPayPluginId is called.
     */
    public String getCurrentPayPluginId() {
        PTLog.tag("PROCEDURE").d("getCurrentPayPluginId() invoked:" + mCurrentpayPluginId);
        return mCurrentpayPluginId;
    }

    /**
     * Before readiness the listener gets a failure and is not stored. The request asks for
     * picture, name and installed fields. With one social plugin the call goes out without a
     * plugin id; otherwise it goes to mCurrentSocialPluginId as last set. Any exception while
     * building or sending becomes onGetFriendsInfoFail, and a result arrives through the social
     * router.
     */
    @Override
    public void getFriendsInfo(GetFriendsInfoListener getFriendsInfoListener) {
        if (isDebugModel) {
            DebugLogUtil.logToServer(new DebugLogV2("getFriendsInfo", "获取好友信息", null));
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("getFriendsInfo", "");
        }
        PTLog.tag("PROCEDURE").d("getFriendsInfo invoked");
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            getFriendsInfoListener.onGetFriendsInfoFail("please call init first!");
            return;
        }
        mGetFriendsInfolistener = getFriendsInfoListener;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fields", "picture,name,installed");
            jsonObject.put("defaultIcon", "icon");
            RSDKParam rsdkParam = new RSDKParam(jsonObject.toString());
            if (mSocialPluginIdList.size() == 1) {
                RSDKSocial.getInstance().callFunction("getFriendsInfo", rsdkParam);
            } else {
                PTLog.tag("TIPS").e("loginPluginIdList size = " + mSocialPluginIdList.size());
                for (int i = 0; i < mSocialPluginIdList.size(); i++) {
                    PTLog.tag("TIPS").e("loginPluginIdList " + i + ":" + mSocialPluginIdList.get(i));
                }
                RSDKSocial.getInstance().callFunction(mCurrentSocialPluginId, "getFriendsInfo", rsdkParam);
            }
        } catch (Exception e) {
            getFriendsInfoListener.onGetFriendsInfoFail("message:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Same flow as getFriendsInfo with id, picture and name fields, except that with exactly one
     * social plugin that id is also recorded as the current social plugin.
     */
    @Override
    public void getMyInfo(GetMyInfoListener getMyInfoListener) {
        if (isDebugModel) {
            DebugLogUtil.logToServer(new DebugLogV2("getMyInfo", "获取我的信息", null));
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("getMyInfo", "");
        }
        PTLog.tag("PROCEDURE").d("getMyInfo invoked");
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            getMyInfoListener.onGetMyInfoFail("please call init first!");
            return;
        }
        mGetMyInfolistener = getMyInfoListener;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fields", "id,picture,name");
            jsonObject.put("defaultIcon", "icon");
            RSDKParam rsdkParam = new RSDKParam(jsonObject.toString());
            if (mSocialPluginIdList.size() == 1) {
                mCurrentSocialPluginId = mSocialPluginIdList.get(0);
                RSDKSocial.getInstance().callFunction("getMyInfo", rsdkParam);
            } else {
                PTLog.tag("TIPS").e("loginPluginIdList size = " + mSocialPluginIdList.size());
                for (int i = 0; i < mSocialPluginIdList.size(); i++) {
                    PTLog.tag("TIPS").e("loginPluginIdList " + i + ":" + mSocialPluginIdList.get(i));
                }
                RSDKSocial.getInstance().callFunction(mCurrentSocialPluginId, "getMyInfo", rsdkParam);
            }
        } catch (Exception e) {
            getMyInfoListener.onGetMyInfoFail("message:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Static lookup on RSDK with no readiness gate.
     */
    @Override
    public String getSubAppId() {
        if (isDebugModel) {
            DebugLogUtil.logToServer(new DebugLogV2("getSubAppId", "获取渠道ID", null));
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("getSubAppId", "");
        }
        return RSDK.getSubAppId();
    }

    /**
     * Runs without a readiness gate; the plugin is called only if it reports supporting
     * hideToolBar.
     */
    @Override
    public void hideToolBar() {
        if (isDebugModel) {
            DebugLogUtil.logToServer(new DebugLogV2("hideToolBar", "隐藏浮窗", null));
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("hideToolBar", "");
        }
        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "hideToolBar")) {
            RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "hideToolBar");
        }
    }

    @Override
    public void init(Context context, String appKey, String appSecret, String privateKey, final InitListener initListener) {
        // The wrapper makes every success report, including the already-initialised one below,
        // replay deferred onStart and onResume first.
        mInitlistener = new InitListener() {
            @Override
            public void onInitFail(String msg) {
                initListener.onInitFail(msg);
            }

            @Override
            public void onInitSuccess(String msg) {
                delayCallLifecycle();
                initListener.onInitSuccess(msg);
            }
        };
        // mContext is stored before the readiness check, so even the early-return path replaces
        // it.
        mContext = context;

        // A second init after readiness reports success at once and skips the Activity check, the
        // key handling and plugin loading.
        if (initSuccess()) {
            PTLog.tag("PROCEDURE").d("init success already!");
            mInitlistener.onInitSuccess("init success");
            return;
        } else {
            PTLog.init("RSDK");
            PTLog.cleanTraceId();
            PTLog.createTraceId("INIT");
            PTLog.tag("PROCEDURE").d("init() invoked");
        }
        // The context must be an Activity, because dialogs and showExitView depend on it; any
        // other context throws a RuntimeException.
        if (!(context instanceof Activity)) {
            throw new RuntimeException("context cannot be cast to Activity");
        }

        // The manifest fallback applies only when all three keys are empty, and initKeyIsEmpty
        // validates only this fallback result. If the package lookup fails, the keys stay empty,
        // so the error hint is followed by initKeyIsEmpty's hint and onInitFail("params error").
        if (TextUtils.isEmpty(appKey) && TextUtils.isEmpty(appSecret) && TextUtils.isEmpty(privateKey)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                appKey = applicationInfo.metaData.getString("RSDKClient_APP_KEY");
                appSecret = applicationInfo.metaData.getString("RSDKClient_APP_SECRET");
                privateKey = applicationInfo.metaData.getString("RSDKClient_PRIVATE_KEY");
            } catch (PackageManager.NameNotFoundException e) {
                String errorMsg = "初始化失败，初始化参数错误";
                RSDKChecker.showErrorMessage(errorMsg);
                e.printStackTrace();
            }
            if (initKeyIsEmpty(appKey, appSecret, privateKey)) {
                mInitlistener.onInitFail("params error");
                return;
            }
        }

        mAppKey = appKey;
        mAppSecret = appSecret;
        mPrivateKey = privateKey;

        // With the checker enabled, plugin loading waits for permissions: onFailed runs the
        // checker again and onSuccessed starts the private init. Otherwise loading starts at once.
        if (needCheckPermission()) {
            PermissionsChecker.getInstance().setOnClickListener(mContext, new PermissionsChecker.PermissionsCheckerCallback() {
                @Override
                public void onFailed() {
                    Log.e(TAG, "mPermissionsChecker onFailed--");
                    PermissionsChecker.getInstance().checker();
                }

                @Override
                public void onSuccessed() {
                    Log.d(TAG, "mPermissionsChecker onSuccess--");
                    init();
                }
            });
            PermissionsChecker.getInstance().checker();
        } else {
            init();
        }
    }

    /**
     * Before readiness the listener gets onInviteFail and is not stored. A null message becomes
     * "", and the text is wrapped as JSON under the "data" key, so "hi" is sent as
     * data={"message":"hi"}. With one social plugin its id is recorded and the no-id overload is
     * used; otherwise mCurrentSocialPluginId is targeted.
     */
    @Override
    public void invite(String message, InviteListener inviteListener) {
        if (isDebugModel) {
            JSONObject params = new JSONObject();
            try {
                params.put("message", message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLogUtil.logToServer(new DebugLogV2("invite", "邀请", params));
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("invite", message);
        }
        PTLog.tag("PROCEDURE").d("invite() invoked");
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            inviteListener.onInviteFail("please call init first!");
            return;
        }
        mInvitelistener = inviteListener;
        JSONObject jsonObject = new JSONObject();
        String msg = message == null ? "" : message;
        try {
            jsonObject.put("message", msg);
            HashMap<String, String> inviteMap = new HashMap<>();
            inviteMap.put("data", jsonObject.toString());
            if (mSocialPluginIdList.size() == 1) {
                mCurrentSocialPluginId = mSocialPluginIdList.get(0);
                RSDKSocial.getInstance().inviteFriend(inviteMap);
            } else {
                PTLog.tag("TIPS").e("loginPluginIdList size = " + mSocialPluginIdList.size());
                for (int i = 0; i < mSocialPluginIdList.size(); i++) {
                    PTLog.tag("TIPS").e("loginPluginIdList " + i + ":" + mSocialPluginIdList.get(i));
                }
                RSDKSocial.getInstance().inviteFriend(mCurrentSocialPluginId, inviteMap);
            }
        } catch (Exception e) {
            inviteListener.onInviteFail("message:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Each login starts a new "USER" trace id. Without a stored context only an error hint is
     * shown and the listener gets no callback; before readiness or while throttled the listener
     * gets onLoginFail and is not stored. A null customData is sent as "".
     */
    @Override
    public void login(String customData, LoginListener loginListener) {
        if (isDebugModel) {
            JSONObject params = new JSONObject();
            try {
                params.put("customData", customData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLogUtil.logToServer(new DebugLogV2("login", "登录-必接", params));
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("login", customData);
        }
        PTLog.cleanTraceId();
        PTLog.createTraceId("USER");
        PTLog.tag("PROCEDURE").d("login() invoked");
        if (mContext == null) {
            String hint = "登录失败，参数错误：activity 不能为 null";
            RSDKChecker.showErrorMessage(hint);
            return;
        }
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            loginListener.onLoginFail("please call init first!");
            return;
        }
        if(mControlTime.getCurrentState()) {
            String hint = "操作太频繁,稍后再试";
            loginListener.onLoginFail(hint);
            PTLog.tag("TIPS").e(hint);
            return;
        }
        customData = customData == null ? "" : customData;
        mLoginListener = loginListener;
        loginToRsdk(customData);
    }

    /**
     * Sent as "completed_login". Debug mode validates first and may drop the event; without debug
     * mode the data is sent unchecked.
     */
    @Override
    public void loginAnalytics(AnalyticsInfo analyticsInfo) {
        PTLog.tag("PROCEDURE").d("loginAnalytics() invoked");
        PTLog.tag("PARAM-LOGINANALYTICS").json(new Gson().toJson(analyticsInfo));
        if (isDebugModel && !RSDKChecker.checkUserAnalyticsData(analyticsInfo, "登录")) {
            return;
        }
        HashMap<String, String> hashMap = formatUserAnalticsDataToMap(analyticsInfo);

        if (isDebugModel) {
            JSONObject params = new JSONObject();
            try {
                params.put("analyticsInfo", new Gson().toJson(analyticsInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLogUtil.logToServer(new DebugLogV2("loginAnalytics", "登录统计-必接", params));
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("loginAnalytics", new Gson().toJson(analyticsInfo));
        }

        for (String pluginId : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(pluginId, "completed_login", hashMap);
        }
    }

    /**
     * Forwarded to PluginWrapper regardless of readiness, as are pause, stop, restart, new-intent,
     * window-focus and permission results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PTLog.tag("PROCEDURE").d("onActivityResult() invoked");
        if (isDebugModel) {
            DebugLogUtil.logToServer(new DebugLogV2("onActivityResult", "生命周期方法-onActivityResult-必接", null));
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("onActivityResult", "");
        }
        PluginWrapper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears only mInitSuccessed before releasing plugins, so initSuccess() stays false until a
     * plugin init callback sets it again; mLoadPluginEnd keeps its value.
     */
    @Override
    public void onDestory() {
        PTLog.tag("PROCEDURE").d("onDestory() invoked");
        if (isDebugModel) {
            DebugLogUtil.logToServer(new DebugLogV2("onDestory", "生命周期方法-onDestory-必接", null));
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("onDestory", "");
        }
        mInitSuccessed = false;
        PluginWrapper.onDestroy();
        RSDK.getInstance().release();
    }

    @Override
    public void onNewIntent(Intent intent) {
        PTLog.tag("PROCEDURE").d("onNewIntent() invoked");
        if (isDebugModel) {
            DebugLogUtil.logToServer(new DebugLogV2("onNewIntent", "生命周期方法-onNewIntent-必接", null));
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("onNewIntent", "");
        }
        PluginWrapper.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        PTLog.tag("PROCEDURE").d("onPause() invoked");
        if (isDebugModel) {
            DebugLogUtil.logToServer(new DebugLogV2("onPause", "生命周期方法-onPause-必接", null));
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("onPause", "");
        }
        PluginWrapper.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PTLog.tag("PROCEDURE").d("onRequestPermissionsResult() invoked");
        if (isDebugModel) {
            DebugLogUtil.logToServer(new DebugLogV2("onRequestPermissionsResult", "生命周期方法-onRequestPermissionsResult-必接", null));
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("onRequestPermissionsResult", "");
        }
        PluginWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        PTLog.tag("PROCEDURE").d("onRestart() invoked");
        if (isDebugModel) {
            DebugLogUtil.logToServer(new DebugLogV2("onRestart", "生命周期方法-onRestart-必接", null));
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("onRestart", "");
        }
        PluginWrapper.onRestart();
    }

    /**
     * Before readiness this only sets RSDKStatus.isNeedCallResume, and delayCallLifecycle replays
     * it once init succeeds. Debug logging happens only on the call that reaches the plugins.
     */
    @Override
    public void onResume() {
        PTLog.tag("PROCEDURE").d("onResume() invoked");
        if (!initSuccess()) {
            RSDKStatus.isNeedCallResume = true;
            return;
        }
        if (isDebugModel) {
            DebugLogUtil.logToServer(new DebugLogV2("onResume", "生命周期方法-onResume-必接", null));
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("onResume", "");
        }

        PluginWrapper.onResume();
    }

    /**
     * Deferred the same way as onResume, through RSDKStatus.isNeedCallStart; the replay runs
     * onStart before onResume.
     */
    @Override
    public void onStart() {
        PTLog.tag("PROCEDURE").d("onStart() invoked");
        if (!initSuccess()) {
            PTLog.tag("PROCEDURE").d("onStart() failed, please wait RSDK inited");
            RSDKStatus.isNeedCallStart = true;
            return;
        }
        if (isDebugModel) {
            DebugLogUtil.logToServer(new DebugLogV2("onStart", "生命周期方法-onStart-必接", null));
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("onStart", "");
        }
        PluginWrapper.onStart();

    }

    @Override
    public void onStop() {
        PTLog.tag("PROCEDURE").d("onStop() invoked");
        if (isDebugModel) {
            DebugLogUtil.logToServer(new DebugLogV2("onStop", "生命周期方法-onStop-必接", null));
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("onStop", "");
        }
        PluginWrapper.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        PTLog.tag("PROCEDURE").d("onWindowFocusChanged() invoked");
        if (isDebugModel) {
            DebugLogUtil.logToServer(new DebugLogV2("onWindowFocusChanged", "生命周期方法-onWindowFocusChanged-必接", null));
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("onWindowFocusChanged", "");
        }
        PluginWrapper.onWindowFocusChanged(hasFocus);
    }

    /**
     * Validation here runs in every mode. The dot event is sent before it, so invalid input is
     * still tracked. gameUserID must be non-empty and zoneID must be non-empty and all digits:
     * "1001" passes, "s1" fails. Only the first failing field's hint is shown, and valid data is
     * sent as "heartbeat".
     */
    @Override
    public void onlineAnalytics(AnalyticsInfo analyticsInfo) {
        PTLog.tag("PROCEDURE").d("onlineAnalytics() invoked");
        PTLog.tag("PARAM-ONLINEANALYTICS").json(new Gson().toJson(analyticsInfo));
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("onlineAnalytics", new Gson().toJson(analyticsInfo));
        String hint;
        if (TextUtils.isEmpty(analyticsInfo.getGameUserID())) {
            hint = "在线时长统计失败，参数错误：gameUserID不能为null或空字符串";
        } else if (TextUtils.isEmpty(analyticsInfo.getZoneID())) {
            hint = "在线时长统计失败，参数错误：zoneID不能为null或空字符串";
        } else if (!analyticsInfo.getZoneID().matches("^[0-9]*$")) {
            hint = "在线时长统计失败，参数错误：zoneID格式不正确，须由纯数字组成";
        } else {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("game_user_id", analyticsInfo.getGameUserID());
            hashMap.put("server_id", analyticsInfo.getZoneID());
            hashMap.put("sub_app_id", analyticsInfo.getSubAppId() == null ? "" : analyticsInfo.getSubAppId());
            hashMap.put("other", TextUtils.isEmpty(analyticsInfo.getOther()) ? "" : analyticsInfo.getOther());
            if (isDebugModel) {
                JSONObject params = new JSONObject();
                try {
                    params.put("analyticsInfo", new Gson().toJson(analyticsInfo));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                DebugLogUtil.logToServer(new DebugLogV2("onlineAnalytics", "在线统计", params));
            }
            for (String pluginId : mAnalyticsPluginIdList) {
                RSDKAnalytics.getInstance().logEvent(pluginId, "heartbeat", hashMap);
            }
            return;
        }
        RSDKChecker.showErrorMessage(hint);
    }

    /**
     * The throttle check comes before the readiness check, the reverse of login, and both failures
     * go to the passed listener without storing it. The listener is stored before debug
     * validation, so input rejected there produces no pay callback.
     */
    @Override
    public void pay(ProductInfo productInfo, PayListener payListener) {
        PTLog.cleanTraceId();
        PTLog.createTraceId("PAY");
        PTLog.tag("PROCEDURE").d("pay() invoked");
        if (mControlTime.getCurrentState()) {
            payListener.onPayFail("操作太频繁，请稍后再试");
            return;
        }
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            payListener.onPayFail("please call init first!");
            return;
        }
        mPayListener = payListener;
        PTLog.tag("PARAM-PAY").json(new Gson().toJson(productInfo));
        if (RSDKPlatform.getIsDebugModel() && !RSDKChecker.checkProductInfo(productInfo)) {
            return;
        }

        // mPid is added as "Pid", which is empty before the first login success.
        Map<String, String> map = productInfo.toMap();
        map.put("Pid", mPid);

        if (isDebugModel) {
            JSONObject params = new JSONObject();
            try {
                params.put("productInfo", new Gson().toJson(productInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLogUtil.logToServer(new DebugLogV2("pay", "支付-必接", params));
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("pay", new Gson().toJson(productInfo));
        }

        // With exactly one IAP plugin, that id becomes the current pay plugin and is paid through
        // directly. Otherwise the map is paid without an id, leaving plugin choice to RSDKIAP and
        // mCurrentpayPluginId unchanged. Results arrive through the IAP router.
        ArrayList<String> iapPluginIdList = RSDKIAP.getInstance().getPluginId();
        if (iapPluginIdList.size() == 1) {
            mCurrentpayPluginId = iapPluginIdList.get(0);
            RSDKIAP.getInstance().payForProduct(mCurrentpayPluginId, map);
        } else {
            PTLog.tag("PROCEDURE").d("multi pay function :" + iapPluginIdList.size());
            for (int i = 0; i < iapPluginIdList.size(); i++) {
                PTLog.tag("TIPS").e("iapPluginIdList " + i + ":" + iapPluginIdList.get(i));
            }
            RSDKIAP.getInstance().payForProduct(map);
        }
    }

    /**
     * Also called by the IAP success router. Defaults differ from the user analytics map: a blank
     * level becomes "1", currency "CNY", num_transactions "1" and content_type "gold". Example:
     * role level "" and currency null give level "1" and currency "CNY". The map is sent as
     * "completed_pay" to each analytics plugin.
     */
    @Override
    public void payAnalytics(AnalyticsInfo analyticsInfo) {
        PTLog.tag("PROCEDURE").d("payAnalytics() invoked");
        PTLog.tag("PARAM-PAYANALYTICS").json(new Gson().toJson(analyticsInfo));
        if (isDebugModel && !RSDKChecker.checkPayAnalyticsData(analyticsInfo)) {
            return;
        }

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("game_user_id", analyticsInfo.getGameUserID());
        hashMap.put("game_user_name", analyticsInfo.getGameUserName());
        hashMap.put("platform_user_id", mPrefixPid);
        hashMap.put("level", TextUtils.isEmpty(analyticsInfo.getRoleLevel()) ? "1" : analyticsInfo.getRoleLevel());
        hashMap.put("vip_level", TextUtils.isEmpty(analyticsInfo.getRoleVipLevel()) ? "0" : analyticsInfo.getRoleVipLevel());
        hashMap.put("server_id", analyticsInfo.getZoneID());
        hashMap.put("server_name", analyticsInfo.getZoneName());
        hashMap.put("game_orderid", analyticsInfo.getOrderID());
        hashMap.put("currency", TextUtils.isEmpty(analyticsInfo.getCurrency()) ? "CNY" : analyticsInfo.getCurrency());
        hashMap.put("price", analyticsInfo.getPrice());
        hashMap.put("num_items", analyticsInfo.getCoinNum());
        hashMap.put("num_transactions", TextUtils.isEmpty(analyticsInfo.getProductCount()) ? "1" : analyticsInfo.getProductCount());
        hashMap.put("content_type", TextUtils.isEmpty(analyticsInfo.getProductType()) ? "gold" : analyticsInfo.getProductType());
        hashMap.put("sub_app_id", analyticsInfo.getSubAppId() == null ? "" : analyticsInfo.getSubAppId());
        hashMap.put("other", TextUtils.isEmpty(analyticsInfo.getOther()) ? "" : analyticsInfo.getOther());

        if (isDebugModel) {
            JSONObject params = new JSONObject();
            try {
                params.put("analyticsInfo", new Gson().toJson(analyticsInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLogUtil.logToServer(new DebugLogV2("payAnalytics", "支付统计-必接", params));
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("payAnalytics", new Gson().toJson(analyticsInfo));
        }

        for (String pluginId : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(pluginId, "completed_pay", hashMap);
        }
    }

    /**
     * The dot event is sent before debug validation, so rejected data is still tracked. Valid data
     * goes out as "completed_registration" using the shared user map.
     */
    @Override
    public void registAnalytics(AnalyticsInfo analyticsInfo) {
        PTLog.tag("PROCEDURE").d("registAnalytics() invoked");
        PTLog.tag("PARAM-REGISTANALYTICS").json(new Gson().toJson(analyticsInfo));
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("registAnalytics", new Gson().toJson(analyticsInfo));
        if (isDebugModel && !RSDKChecker.checkUserAnalyticsData(analyticsInfo, "注册")) {
            return;
        }

        HashMap<String, String> hashMap = formatUserAnalticsDataToMap(analyticsInfo);

        if (isDebugModel) {
            JSONObject params = new JSONObject();
            try {
                params.put("analyticsInfo", new Gson().toJson(analyticsInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLogUtil.logToServer(new DebugLogV2("registAnalytics", "注册统计-必接", params));
        }

        for (String pluginId : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(pluginId, "completed_registration", hashMap);
        }
    }

    /**
     * Unlike share, a null listener stops here with only an error hint, and a null shareInfo fails
     * the listener after it is stored. Gson serialises a null shareInfo as "null" for the dot
     * event above.
     */
    @Override
    public void rgShare(ShareInfo shareInfo, ShareListener sharelistener) {
        PTLog.tag("PROCEDURE").d("share() invoked");
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("rgShare", new Gson().toJson(shareInfo));
        if (sharelistener == null) {
            RSDKChecker.showErrorMessage("分享失败，参数错误：sharelistener不能为null");
            return;
        }

        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            sharelistener.onShareFail("please call init first!");
            return;
        }
        mSharelistener = sharelistener;
        if (shareInfo == null) {
            RSDKChecker.showErrorMessage("分享失败，参数错误：ShareInfo不能为null");
            sharelistener.onShareFail("info cannot be null");
            return;
        } else {
            PTLog.tag("PARAM-SHARE").json(new Gson().toJson(shareInfo));
        }

        if (isDebugModel) {
            JSONObject params = new JSONObject();
            try {
                params.put("shareInfo", new Gson().toJson(shareInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLogUtil.logToServer(new DebugLogV2("rgShare", "Rgame-分享", params));
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("share", new Gson().toJson(shareInfo));
        }
        // org.json's put drops a key whose value is null, so missing ShareInfo fields are left out
        // of the "data" JSON.
        Map<String, String> infoMap = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("callbackHandler", shareInfo.getCallback());
            jsonObject.put("caption", shareInfo.getCaption());
            jsonObject.put("description", shareInfo.getDescription());
            jsonObject.put("link", shareInfo.getLink());
            jsonObject.put("picture", shareInfo.getPictureUrl());
            infoMap.put("data", jsonObject.toString());
        } catch (Exception e) {
            sharelistener.onShareFail("share fail");
            e.printStackTrace();
        }

        // With exactly one share plugin, that id becomes current and is used directly. Otherwise
        // the no-id overload is used and mCurrentSharePluginId is unchanged. Results arrive
        // through the share router.
        ArrayList<String> sharePluginIdList = RSDKShare.getInstance().getPluginId();
        if (sharePluginIdList.size() == 1) {
            mCurrentSharePluginId = sharePluginIdList.get(0);
            RSDKShare.getInstance().share(mCurrentSharePluginId, infoMap);
        } else {
            PTLog.tag("PROCEDURE").d("multi share function :" + sharePluginIdList.size());
            for (int i = 0; i < sharePluginIdList.size(); i++) {
                PTLog.tag("TIPS").e("sharePluginIdList " + i + ":" + sharePluginIdList.get(i));
            }
            RSDKShare.getInstance().share(infoMap);
        }
    }

    /**
     * Without readiness the alias is dropped with only a log line.
     */
    @Override
    public void setAlias(String alias) {
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            return;
        }
        if (RSDKPlatform.getIsDebugModel()) {
            DebugLogUtil.logToServer(new DebugLogV2("setAlias", "设置别名", null));
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("setAlias", "");
        }
        RSDKPush.getInstance().setAlias(alias);
    }

    /**
     * Lets outside code pick the plugin used by user-type calls and by the "user" and "social"
     * custom-call branches; initPluginIdList, login routing, accountSwitch and exit may overwrite
     * it.
     */
    public void setCurrentLoginPluginId(String currentLoginPluginId) {
        mCurrentLoginPluginId = currentLoginPluginId;
    }

    /**
     * Feeds the "iap" custom-call routing and getCurrentPayPluginId; pay overwrites it when
     * exactly one IAP plugin exists.
     */
    public void setCurrentPayPluginId(String payPluginId) {
        PTLog.tag("PROCEDURE").d("setCurrentPayPluginId() invoked:" + payPluginId);
        mCurrentpayPluginId = payPluginId;
    }

    /**
     * Feeds the "share" custom-call routing; share and rgShare overwrite it when exactly one share
     * plugin exists.
     */
    public void setCurrentSharePluginId(String sharePluginId) {
        mCurrentSharePluginId = sharePluginId;
    }

    /**
     * Passes the flag to RSDK only; isDebugModel in this class is set solely by checkIsDebugMode.
     */
    @Override
    public void setDebug(boolean debug) {
        RSDK.getInstance().setDebug(debug);
    }

    /**
     * Before readiness the info is only tracked. Missing user id, name, zone id or zone name means
     * the info is only logged. Otherwise isPayUser, backday and inGuide are fixed at "0", isNew
     * and logType both take the event type, and extData is {"createTime":"123"} for a create time
     * of "123" or "" when none is given. The result goes to the current login plugin.
     */
    @Override
    public void setGameUserInfo(GameUserInfo gameUserInfo) {
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("setGameUserInfo", new Gson().toJson(gameUserInfo));
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            return;
        }
        if (TextUtils.isEmpty(gameUserInfo.getGameUserId()) || TextUtils.isEmpty(gameUserInfo.getGameUserName()) || TextUtils.isEmpty(gameUserInfo.getZoneID()) || TextUtils.isEmpty(gameUserInfo.getZoneName())) {
            PTLog.tag("TIPS").e(gameUserInfo.toString());
        } else {
            PTLog.tag("PARAM-SETGAMEUSERINFO").json(new Gson().toJson(gameUserInfo));
            com.peltetra.framework.GameUserInfo userInfo = new com.peltetra.framework.GameUserInfo();
            userInfo.platformUserID = mPid;
            userInfo.isPayUser = "0";
            userInfo.gameUserID = gameUserInfo.getGameUserId();
            userInfo.zoneID = gameUserInfo.getZoneID();
            userInfo.gameUserName = gameUserInfo.getGameUserName();
            userInfo.zoneName = gameUserInfo.getZoneName();
            userInfo.backday = "0";
            userInfo.inGuide = "0";
            userInfo.isNew = gameUserInfo.getEventType();
            userInfo.level = String.valueOf(gameUserInfo.getLevel());
            userInfo.logType = gameUserInfo.getEventType();

            JSONObject jsonObject = null;
            if (!TextUtils.isEmpty(gameUserInfo.getCreateTime())) {
                jsonObject = new JSONObject();
                try {
                    jsonObject.put("createTime", gameUserInfo.getCreateTime());
                } catch (JSONException e) {
                }
            }
            userInfo.extData = jsonObject == null ? "" : jsonObject.toString();

            RSDKUser.setGameUserInfo(mCurrentLoginPluginId, userInfo);
        }
    }

    /**
     * Without readiness the tag list is dropped with only a log line.
     */
    @Override
    public void setTags(ArrayList<String> tags) {
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            return;
        }
        if (isDebugModel) {
            DebugLogUtil.logToServer(new DebugLogV2("setTags", "设置标签", null));
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("setTags", "");
        }
        RSDKPush.getInstance().setTags(tags);
    }

    /**
     * Replaces the context used for dialogs and resources; showExitView casts it to Activity, so
     * it must be one by then.
     */
    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public void setmPidPre(String mPidPre) {
        this.mPidPre = mPidPre;
    }

    /**
     * Same payload and routing as rgShare, but without the null checks on the listener and the
     * share info.
     */
    @Override
    public void share(ShareInfo shareInfo, ShareListener sharelistener) {
        PTLog.tag("PROCEDURE").d("share() invoked");
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            sharelistener.onShareFail("please call init first!");
            return;
        }
        mSharelistener = sharelistener;
        PTLog.tag("PARAM-SHARE").json(new Gson().toJson(shareInfo));

        if (isDebugModel) {
            JSONObject params = new JSONObject();
            try {
                params.put("shareInfo", new Gson().toJson(shareInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLogUtil.logToServer(new DebugLogV2("share", "分享", params));
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("share", new Gson().toJson(shareInfo));
        }

        Map<String, String> infoMap = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("callbackHandler", shareInfo.getCallback());
            jsonObject.put("caption", shareInfo.getCaption());
            jsonObject.put("description", shareInfo.getDescription());
            jsonObject.put("link", shareInfo.getLink());
            jsonObject.put("picture", shareInfo.getPictureUrl());
            infoMap.put("data", jsonObject.toString());
        } catch (Exception e) {
            sharelistener.onShareFail("share fail");
            e.printStackTrace();
        }

        ArrayList<String> sharePluginIdList = RSDKShare.getInstance().getPluginId();
        if (sharePluginIdList.size() == 1) {
            mCurrentSharePluginId = sharePluginIdList.get(0);
            RSDKShare.getInstance().share(mCurrentSharePluginId, infoMap);
        } else {
            PTLog.tag("PROCEDURE").d("multi share function :" + sharePluginIdList.size());
            for (int i = 0; i < sharePluginIdList.size(); i++) {
                PTLog.tag("TIPS").e("sharePluginIdList " + i + ":" + sharePluginIdList.get(i));
            }
            RSDKShare.getInstance().share(infoMap);
        }
    }

    /**
     * Failure codes are strings: "3" not ready, "4" no ad plugin, "5" showAd unsupported, "2" when
     * the plugin's reply is not JSON. A reply {"code":"0","data":"x"} gives onSuccess("x"), and
     * {"code":"7"} gives onFail("7", "") because missing fields read as "". The raw param string
     * is passed through unparsed.
     */
    @Override
    public void showAd(String param, final AdListener listener) {
        PTLog.tag("PROCEDURE").d("showAd() invoked");
        if (listener == null) {
            PTLog.tag("TIPS").e("ad listener can't be null");
            return;
        }
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            listener.onFail("3", "please call init first!");
            return;
        }
        if (TextUtils.isEmpty(mAdPluginId)) {
            PTLog.tag("TIPS").e("no mAdPluginId");
            listener.onFail("4", "no mAdPluginId");
            return;
        }

        if (RSDKUser.getInstance().isFunctionSupported(mAdPluginId, "showAd")) {
            RSDKParam rsdkParam = new RSDKParam(param);
            RSDKUser.getInstance().callStringFunction(mAdPluginId, "showAd", new RSDKCustomFunctionListener() {
                @Override
                public void onCallBack(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.optString("code");
                        String data = jsonObject.optString("data");
                        if ("0".equals(code)) {
                            listener.onSuccess(data);
                        } else {
                            listener.onFail(code, data);
                        }
                    } catch (JSONException e) {
                        listener.onFail("2", "json error");
                    }
                }
            }, rsdkParam);
        } else {
            PTLog.tag("TIPS").e("showAd unSupport");
            listener.onFail("5", "showAd unSupport");
        }
    }

    /**
     * Before readiness, or when no customer-service plugin was recorded, this returns with only a
     * log line. User id, name and zone id must be non-empty, but level is not checked. The role
     * data goes as a JSON string to showChatService, and exceptions are only printed.
     */
    public void showChatService(CustomerServiceInfo customerServiceInfo) {
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            return;
        }
        Log.i("Chat-PARAMS", customerServiceInfo.toString());
        if (TextUtils.isEmpty(customerServiceInfo.getGameUserId()) || TextUtils.isEmpty(customerServiceInfo.getGameUserName())
                || TextUtils.isEmpty(customerServiceInfo.getZoneId())) {
            String hint = "显示客服失败，参数错误：GameUserId，GameUserName，ZoneId不能为null或空字符串";
            RSDKChecker.showErrorMessage(hint);
        } else {
            if (TextUtils.isEmpty(mCurrentCustomerServicePluginId)) {
                PTLog.tag("TIPS").e("no mCurrentCustomerServicePluginId");
                return;
            }

            if (RSDKUser.getInstance().isFunctionSupported(mCurrentCustomerServicePluginId, "showChatService")) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("roleId", customerServiceInfo.getGameUserId());
                    jsonObject.put("roleName", customerServiceInfo.getGameUserName());
                    jsonObject.put("level", customerServiceInfo.getLevel());
                    jsonObject.put("zoneId", customerServiceInfo.getZoneId());
                    RSDKParam rsdkParam = new RSDKParam(jsonObject.toString());
                    RSDKUser.getInstance().callFunction(mCurrentCustomerServicePluginId, "showChatService", rsdkParam);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                PTLog.tag("TIPS").e("showChatService unSupport");
            }
        }
    }

    /**
     * Same checks and payload as showChatService, but it calls the customer-service plugin's
     * showFAQs function.
     */
    @Override
    public void showCustomerService(CustomerServiceInfo customerServiceInfo) {
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            return;
        }
        Log.i("CS-PARAMS", customerServiceInfo.toString());
        if (TextUtils.isEmpty(customerServiceInfo.getGameUserId()) || TextUtils.isEmpty(customerServiceInfo.getGameUserName())
                || TextUtils.isEmpty(customerServiceInfo.getZoneId())) {
            String hint = "显示客服失败，参数错误：GameUserId，GameUserName，ZoneId不能为null或空字符串";
            RSDKChecker.showErrorMessage(hint);
        } else {
            if (TextUtils.isEmpty(mCurrentCustomerServicePluginId)) {
                PTLog.tag("TIPS").e("no mCurrentCustomerServicePluginId");
                return;
            }

            if (RSDKUser.getInstance().isFunctionSupported(mCurrentCustomerServicePluginId, "showFAQs")) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("roleId", customerServiceInfo.getGameUserId());
                    jsonObject.put("roleName", customerServiceInfo.getGameUserName());
                    jsonObject.put("level", customerServiceInfo.getLevel());
                    jsonObject.put("zoneId", customerServiceInfo.getZoneId());
                    RSDKParam rsdkParam = new RSDKParam(jsonObject.toString());
                    RSDKUser.getInstance().callFunction(mCurrentCustomerServicePluginId, "showFAQs", rsdkParam);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                PTLog.tag("TIPS").e("showFAQs unSupport");
            }
        }
    }

    //退出界面选择的时候会用到此方法
    public void showExitView() {
        // Shows a light-themed exit confirmation on mContext. Confirming tells the listener stored
        // by exit() through onSdkExit, moves the task to the back and then ends the process; the
        // negative button only cancels the dialog.
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("showExitView", "");
        int currentVersion = Build.VERSION.SDK_INT;
        int dialogTheme;
        if (currentVersion >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            dialogTheme = android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
        } else {
            dialogTheme = android.R.style.Theme_Dialog;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, dialogTheme);
        builder.setTitle(ResourcesUtil.getStringId(mContext, "RSDK_EXIT_TITLE"));
        builder.setMessage(ResourcesUtil.getStringId(mContext, "RSDK_EXIT_MESSAGE"))
                .setCancelable(true)
                .setPositiveButton(ResourcesUtil.getStringId(mContext, "RSDK_TEXT_SURE"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mExitListener.onSdkExit();
                        ((Activity) mContext).moveTaskToBack(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                    }
                })
                .setNegativeButton(ResourcesUtil.getStringId(mContext, "RSDK_EXIT_CANCEL"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Runs without a readiness gate; the location int is wrapped as the plugin parameter when the
     * current login plugin supports showToolBar.
     */
    @Override
    public void showToolBar(int location) {
        if (isDebugModel) {
            DebugLogUtil.logToServer(new DebugLogV2("showToolBar", "显示浮窗", null));
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("showToolBar", location + "");
        }
        if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "showToolBar")) {
            RSDKParam params = new RSDKParam(location);
            RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "showToolBar", params);
        }
    }

    /**
     * Before readiness the listener gets onPushInitFail and is not stored. Afterwards it is
     * stored, and a received token is later delivered to it by the push router.
     */
    @Override
    public void startPush(PushListener pushListener) {
        if (!initSuccess()) {
            PTLog.tag("TIPS").e("please call init first!");
            pushListener.onPushInitFail("please call init first!");
            return;
        }
        if (RSDKPlatform.getIsDebugModel()) {
            DebugLogUtil.logToServer(new DebugLogV2("startPush", "开始推送", null));
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("startPush", "");
        }
        mPushListener = pushListener;
        RSDKPush.getInstance().startPush();
    }

    /**
     * Debug logging and the dot event run before validation, so invalid input is still tracked.
     * The checks match onlineAnalytics, and valid data goes out as "completed_tutorial".
     */
    @Override
    public void tutorialAnalytics(AnalyticsInfo analyticsInfo) {
        PTLog.tag("PROCEDURE").d("tutorialAnalytics() invoked");
        PTLog.tag("PARAM-TUTORIALANALYTICS").json(new Gson().toJson(analyticsInfo));

        JSONObject params = new JSONObject();
        if (isDebugModel) {
            try {
                params.put("analyticsInfo", new Gson().toJson(analyticsInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLogUtil.logToServer(new DebugLogV2("tutorialAnalytics", "新手引导完成统计", params));
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("tutorialAnalytics", new Gson().toJson(analyticsInfo));
        }

        String hint;
        if (TextUtils.isEmpty(analyticsInfo.getGameUserID())) {
            hint = "新手引导完成统计失败，参数错误：gameUserID不能为null或空字符串";
        } else if (TextUtils.isEmpty(analyticsInfo.getZoneID())) {
            hint = "新手引导完成统计失败，参数错误：zoneID不能为null或空字符串";
        } else if (!analyticsInfo.getZoneID().matches("^[0-9]*$")) {
            hint = "新手引导完成统计失败，参数错误：zoneID格式不正确，须由纯数字组成";
        } else {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("game_user_id", analyticsInfo.getGameUserID());
            hashMap.put("server_id", analyticsInfo.getZoneID());
            hashMap.put("sub_app_id", analyticsInfo.getSubAppId() == null ? "" : analyticsInfo.getSubAppId());
            hashMap.put("other", TextUtils.isEmpty(analyticsInfo.getOther()) ? "" : analyticsInfo.getOther());

            for (String pluginId : mAnalyticsPluginIdList) {
                RSDKAnalytics.getInstance().logEvent(pluginId, "completed_tutorial", hashMap);
            }
            return;
        }
        RSDKChecker.showErrorMessage(hint);
    }

    /**
     * Adds a step check after the onlineAnalytics checks: step must be non-empty and all digits,
     * so "3" passes and "3a" fails. Only the first failing field's hint is shown, and valid data
     * is sent as "tutorial_step".
     */
    @Override
    public void tutorialStepAnalytics(AnalyticsInfo analyticsInfo) {
        PTLog.tag("PROCEDURE").d("tutorialStepAnalytics() invoked");
        PTLog.tag("PARAM-TUTORIALSTEPANALYTICS").json(new Gson().toJson(analyticsInfo));

        JSONObject params = new JSONObject();
        if (isDebugModel) {
            try {
                params.put("analyticsInfo", new Gson().toJson(analyticsInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLogUtil.logToServer(new DebugLogV2("tutorialStepAnalytics", "新手引导步数统计", params));
            DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("tutorialStepAnalytics", new Gson().toJson(analyticsInfo));
        }
        String hint;
        if (TextUtils.isEmpty(analyticsInfo.getGameUserID())) {
            hint = "新手引导步数统计失败，参数错误：gameUserID不能为null或空字符串";
        } else if (TextUtils.isEmpty(analyticsInfo.getZoneID())) {
            hint = "新手引导步数统计失败，参数错误：zoneID不能为null或空字符串";
        } else if (!analyticsInfo.getZoneID().matches("^[0-9]*$")) {
            hint = "新手引导步数统计失败，参数错误：zoneID格式不正确，须由纯数字组成";
        } else if (TextUtils.isEmpty(analyticsInfo.getStep())) {
            hint = "新手引导步数统计失败，参数错误：step不能为null或空字符串";
        } else if (!analyticsInfo.getStep().matches("^[0-9]*$")) {
            hint = "新手引导步数统计失败，参数错误：step格式不正确，须由纯数字组成";
        } else {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("game_user_id", analyticsInfo.getGameUserID());
            hashMap.put("server_id", analyticsInfo.getZoneID());
            hashMap.put("step", analyticsInfo.getStep());
            hashMap.put("sub_app_id", analyticsInfo.getSubAppId() == null ? "" : analyticsInfo.getSubAppId());
            hashMap.put("other", TextUtils.isEmpty(analyticsInfo.getOther()) ? "" : analyticsInfo.getOther());

            for (String pluginId : mAnalyticsPluginIdList) {
                RSDKAnalytics.getInstance().logEvent(pluginId, "tutorial_step", hashMap);
            }
            return;
        }
        RSDKChecker.showErrorMessage(hint);
    }

    /**
     * The dot event is sent before debug validation. Valid data goes out as "user_update" using
     * the shared user map.
     */
    @Override
    public void updateAnalytics(AnalyticsInfo analyticsInfo) {
        PTLog.tag("PROCEDURE").d("updateAnalytics() invoked");
        PTLog.tag("PARAM-UPDATEANALYTICS").json(new Gson().toJson(analyticsInfo));
        DotAnalyticsUtil.getInstance().sendDotAnalyticsToServer("updateAnalytics", new Gson().toJson(analyticsInfo));

        if (isDebugModel && !RSDKChecker.checkUserAnalyticsData(analyticsInfo, "升级")) {
            return;
        }

        HashMap<String, String> hashMap = formatUserAnalticsDataToMap(analyticsInfo);

        if (isDebugModel) {
            JSONObject params = new JSONObject();
            try {
                params.put("analyticsInfo", new Gson().toJson(analyticsInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLogUtil.logToServer(new DebugLogV2("updateAnalytics", "升级统计", params));
        }

        for (String pluginId : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(pluginId, "user_update", hashMap);
        }
    }

}
