/*
 * Static entry points a game calls for login, servers, payments, sharing, account screens, role
 * records and analytics events. Most screen methods first make the caller GHControler's current
 * context, then show a GHPluginCheck. Inside its onSDKCheck callback they start a plugin activity
 * by class name, optionally with a map, a Bundle or a JSON extra. Purchase rechecking depends on
 * the handlerRew flag in GHConfigSharedPreferences: checkServer clears it, handlerReward and
 * handlerGoogleRegister set it, and onResume acts only while it is set. Game-side
 * CallbackReceivers listen for local broadcasts with SDK_CALLBACK_ACTION.
 */
package com.hy.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.gh.sdk.GHLib;
import com.gh.sdk.activity.GhCheckVersionActivity;
import com.gh.sdk.afinvite.GHActiveInviteService;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHRole;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.gh.sdk.dto.GHUserServer;
import com.gh.sdk.plugin.CheckPurchaseActivityHelper;
import com.gh.sdk.plugin.GHPluginActivityHelper;
import com.gh.sdk.plugin.GHPluginCheck;
import com.gh.sdk.plugin.GHPluginLoader;
import com.gh.sdk.plugin.GHPluginReflect;
import com.gh.sdk.plugin.GHSDKCheckListener;
import com.gh.sdk.service.CallbackReceiver;
import com.gh.sdk.share.ShareFacebookContent;
import com.gh.sdk.sp.GHConfigSharedPreferences;
import com.gh.sdk.util.ADJustUtil;
import com.gh.sdk.util.ADUtil;
import com.gh.sdk.util.ActManager;
import com.gh.sdk.util.GHControler;
import com.gh.sdk.util.GHDebug;
import com.gh.sdk.util.GHLog;
import com.gh.sdk.util.GHTip;
import com.gh.sdk.util.GHUtil;
import com.gh.sdk.util.ResLoader;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class HYSDK {

	private static final String TAG = "GHSDK";

    /**
     * Not final. addCallbackReceiver reads it when a receiver registers, so changing it later does
     * not affect receivers already registered.
     */
    public static String SDK_CALLBACK_ACTION = "com.hy.sdk.callback.action";
    public static final String SDK_CALLBACK_CODE = "callback_code";
    public static final String SDK_CALLBACK_DATA = "callback_data";

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent through that manager inside this app
     * process reach the receiver. Unregister the same receiver instance with
     * removeCallbackReceiver.
     */
    public static void addCallbackReceiver(Context context, CallbackReceiver callbackReceiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SDK_CALLBACK_ACTION);
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(callbackReceiver, intentFilter);
    }

    /**
     * Any exception from unregistering is printed and swallowed, so the caller never sees a throw
     * from here.
     */
    public static void removeCallbackReceiver(Context context, CallbackReceiver callbackReceiver) {
        try {
            LocalBroadcastManager.getInstance(context)
                    .unregisterReceiver(callbackReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final int SDK_OBJECT = 99;
    public static final int SDK_START = 0;
    public static final int SDK_LOGIN = 1;
    public static final int SDK_CHECK_SERVER = 2;
    public static final int SDK_CHANGE_SERVER = 3;
    public static final int SDK_MEMBER_CENTER_LOGOUT = 4;
    public static final int SDK_PAY = 5;
    public static final int SDK_FACEBOOK_SHARE = 6;
    public static final int SDK_INTERNATIONAL_PRODUCT_LIST = 7;
    public static final int SDK_REGISTER = 8;
    public static final int SDK_USER_BIND = 9;

    public static final int SDK_APPSFLYER_LINK = 10;
    public static final int SDK_APPSFLYER_REWARD = 11;

    public static final int SDK_HUAWEI_PRODUCT_LIST = 101;
    public static final int SDK_OPPO_PRODUCT_LIST = 102;

    public static final String SESSION_ID_ACTION = "com.hy.session.action";
    public static final String FIREBASE_TOKEN_ACTION = "com.hy.firebase.token.action";
    public static final String FIREBASE_MESSAGE_ACTION = "com.hy.firebase.message.action";
    public static final String FIREBASE_TOKEN_VALUE = "token";
    public static final String FIREBASE_MESSAGE_VALUE = "remoteMessage";

    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_ERROR = 0;

    public static final String FIREBASE_TOPIC = "elrirel";

    // 启动入口
    public static void start(Activity context) {
        // The activity is registered with ActManager and made the current context before the
        // version-check activity is started on top of it.
        GHDebug.debugs(context, "ghStart");
        GHLog.log("GHSDK HYSDKVersion:" + getSDKVersion());

        ActManager.getAppManager().addActivity(context);
        GHControler.getInstance().setCurrentContext(context);
        //启动后所要跳转的Activity
        context.startActivity(new Intent(context, GhCheckVersionActivity.class));
    }

    //登录注册
	public static void login(final Activity context) {
		GHControler.getInstance().setCurrentContext(context);
		// The login activity is started only from the onSDKCheck callback given to GHPluginCheck,
		// never directly by this method.
		new GHPluginCheck(context, new GHSDKCheckListener() {
			@Override
			public void onSDKCheck() {
				GHPluginActivityHelper.startActivity(
						context,
						"com.gh.platform.activity.GhSdkLoginActivity");
			}
		}).show();
	}

    // 检验服务器
	public static void checkServer(final Context context,
			final HashMap<String, String> map) {
		GHDebug.debugs(context, "ghCheckServer", new Object[][] { { "paramsMap", map } });
		GHControler.getInstance().setCurrentContext(context);
        // Clears the handlerRew flag that onResume checks. Resumes then stop rechecking purchases
        // until handlerReward or handlerGoogleRegister sets the flag again.
        new GHConfigSharedPreferences(context).setHandlerRew(false);

		new GHPluginCheck(context, new GHSDKCheckListener() {
			@Override
			public void onSDKCheck() {
				// Writes into the caller's own HashMap, so after this call the game's map also
				// holds isControlByGame before it goes to the server-check activity.
				map.put("isControlByGame", "true");
				GHPluginActivityHelper.startActivity(context,
						"com.gh.platform.activity.GhCheckUserServerActivity",
						map);
			}
		}).show();
	}

    // 切换服务器
    public static void serverList(final Context context, final HashMap<String, String> map) {
        GHDebug.debugs(context, "ghServerList", new Object[][] { { "paramsMap", map } });
        GHControler.getInstance().setCurrentContext(context);

        new GHPluginCheck(context, new GHSDKCheckListener() {
            @Override
            public void onSDKCheck() {
                GHPluginActivityHelper.startActivity(context, "com.gh.platform.activity.GhServerActivity",
                        map);
            }
        }).show();
    }

    // 客服页面
	public static void cs(final Context context) {
		GHDebug.debugs(context, "ghCs");
		GHControler.getInstance().setCurrentContext(context);

		new GHPluginCheck(context, new GHSDKCheckListener() {
			@Override
			public void onSDKCheck() {
                GHPluginActivityHelper.startActivity(context,
						"com.gh.platform.activity.GhCsCenterActivity");
			}
		}).show();
	}

	// 游戏中事件埋点
	public static void event(final Activity context, final String event,
			final Map<String, Object> mapEvent) {
		GHDebug.debugs(context, "event", new Object[] { "eventType", event }, new Object[] {
                "mapEvent", mapEvent });

		// The three exact spellings below are removed from the caller's own map, so every tracker
		// call further down gets the map without them. Other spellings, such as USERID, pass
		// through unchanged.
		if (mapEvent != null) {
			// 屏蔽玩家自带的userid
			if (mapEvent.containsKey("userId"))
				mapEvent.remove("userId");
			if (mapEvent.containsKey("UserId"))
				mapEvent.remove("UserId");
			if (mapEvent.containsKey("Userid"))
				mapEvent.remove("Userid");
		}

        // GHControler gets the whole event string, including any part after a colon, together with
        // the activity and the filtered map under fixed keys.
        Map<String, Object> mapEventObj = new HashMap<String, Object>();
        mapEventObj.put("activity", context);
        mapEventObj.put("event", event);
        mapEventObj.put("mapEvent", mapEvent);
        GHControler.getInstance().handlerAD(context, 6, mapEventObj);
		// The event string is split on colons. The part before the first colon goes to afEvent and
		// firebaseEvents, and the second part, if present, goes to ADJustUtil. For example,
		// "purchase:abc1" sends "purchase" to the first two and "abc1" to ADJustUtil. Anything
		// after a second colon is dropped.
		ADUtil.getADUtil(context).afEvent(context, event.split(":")[0], mapEvent);

		// firebase事件
		ADUtil.firebaseEvents(context, event.split(":")[0], mapEvent);
		
		if (event.split(":").length > 1) {
			ADJustUtil.getInstance().event(context, event.split(":")[1], mapEvent);
		}
	}

	//个人中心
	public static void memberCenter(final Context context) {
		GHControler.getInstance().setCurrentContext(context);
		new GHPluginCheck(context, new GHSDKCheckListener() {
			@Override
			public void onSDKCheck() {
                GHPluginActivityHelper.startActivity(context,
						"com.gh.platform.activity.GhMemberCenterActivity");
			}
		}).show();
	}

	// 检测未成功提交的订单
	public static void handlerReward(Context context) {
        // The flag is set before checkPurchase so that later onResume calls keep rechecking
        // purchases.
        new GHConfigSharedPreferences(context).setHandlerRew(true);

        checkPurchase(context, true);
	}

    public static void handlerGoogleRegister(Context context) {
        // Sets the same flag as handlerReward but follows a different path. It calls the static
        // AwardServices.getAward(Context, String) from the plugin's dex class loader with the tag
        // "register", and passes a CheckPurchaseActivityHelper in place of the plain context.
        new GHConfigSharedPreferences(context).setHandlerRew(true);
        CheckPurchaseActivityHelper checkPurchaseActivityHelper = new CheckPurchaseActivityHelper(context);

        GHPluginReflect.loadStaticMethod(GHPluginLoader.getInstance().getDexClassLoader()
                , "com.gh.platform.billingv3.service.AwardServices", "getAward",
                new Class<?>[] { Context.class, String.class }, new Object[]
                        { checkPurchaseActivityHelper, "register" });
    }

    public static void checkPurchase(Context context, boolean cumsume) {
        GHDebug.debugs(context, "checkPurchase");
        GHControler.getInstance().setCurrentContext(context);

        // The platform string resource picks the checker: "OneStore" in any letter case uses
        // OneStoreSDK, and every other value uses the plugin's CheckPurchaseHelper.
        String platform = ResLoader.getString(context, "platform");
        if (platform.equalsIgnoreCase("OneStore")) {
            OneStoreSDK oneStoreSDK = new OneStoreSDK(context);
            // This branch casts the context to Activity, so a non-Activity Context reaching it
            // throws ClassCastException.
            oneStoreSDK.checkPurchase((Activity) context);
        } else {
            CheckPurchaseActivityHelper checkPurchaseActivityHelper = new CheckPurchaseActivityHelper(context);
            // The constructor is looked up with Boolean.class, so the helper must declare a
            // Boolean object parameter, and cumsume is passed autoboxed.
            GHPluginReflect.loadClassCtor(GHPluginLoader.getInstance().getDexClassLoader()
                    , "com.gh.platform.util.CheckPurchaseHelper",
                    new Class<?>[] { Context.class, Boolean.class }, new Object[]
                            { checkPurchaseActivityHelper, cumsume });
        }
    }
	
	public static void onResume(Context context) {
		System.out.println("-----GHSDK---onResume--");
		// Nothing runs until the plugin dex class loader exists, and nothing runs while handlerRew
		// is false.
		if (GHPluginLoader.getInstance().getDexClassLoader() == null)
			return;
		
		if (!GHLib.getInstance().getConfigSP(context).isHandlerRew())
			return;

		// When getIsShowFb is 0, purchases are rechecked only if a user and that user's role
		// record both exist. Any other value takes the checkPlayPoints path, whose exceptions are
		// printed so onResume itself does not fail.
		if (GHLib.getInstance().getConfigSP(context).getIsShowFb() == 0) {
			GHInfoUser userInfo = GHLib.getInstance().getUserInfo(context);
			if (userInfo != null) {
				GHRoleIdInfo roleInfo = GHLib.getInstance().getRoleInfo(context, userInfo.getUserid());
				if (roleInfo != null)
					checkPurchase(context, true);
			}
		} else {
			try {
                checkPlayPoints(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    // 谷歌回调
	private static void checkPlayPoints(Context context) {
		GHDebug.debug(context, "-----GHSDK---checkPlayPoints--");
		GHConfigSharedPreferences configSP = new GHConfigSharedPreferences(context);

		GHDebug.debug(context, "-----GHSDK---checkPlayPoints33--getLoginStatus：" + configSP.getLoginStatus());
		// Acts only while logged in and while neither isPlayRewAction nor isPlayRewDialog is set.
		// It then needs a user with a non-null id, a server and a role record, and any missing one
		// makes it return without action.
		if (configSP.getLoginStatus()) {
			GHDebug.debug(context, "-----GHSDK---checkPlayPoints33--isPlayRewAction：" + configSP.isPlayRewAction());
			GHDebug.debug(context, "-----GHSDK---checkPlayPoints33--isPlayRewDialog：" + configSP.isPlayRewDialog());
			if (configSP.isPlayRewAction()) {
				// 播放奖励对话框
				return;
			}

			if (configSP.isPlayRewDialog()) {
				// 等待获取奖励或者重连
				return;
			}

			GHInfoUser userInfo = GHLib.getInstance().getUserInfo(context);
			if (userInfo == null)
				return;

			if (userInfo.getUserid() == null)
				return;

			GHUserServer server = GHLib.getInstance().getServer(context);
			if (server == null)
				return;

			GHRoleIdInfo roleInfo = GHLib.getInstance().getRoleInfo(context, userInfo.getUserid());
			if (roleInfo == null)
				return;

			GHDebug.debug(context, "-----GHSDK---checkPlayPoints22--");
			// handlerReward sets handlerRew again and calls checkPurchase, so every resume that
			// passes these checks starts another purchase check.
			handlerReward(context);
		}
	}

	// 支付 & 充值
	public static void pay(final Context context,
			final HashMap<String, String> map) {
		GHDebug.debugs(context, "ghPay", new Object[][] { { "paramsMap", map } });
		GHControler.getInstance().setCurrentContext(context);

		new GHPluginCheck(context, new GHSDKCheckListener() {
			@Override
			public void onSDKCheck() {
                // Same flow as singlePay except for the plugin activity; the map goes to it
                // unchanged.
                GHPluginActivityHelper.startActivity(context, "com.gh.platform.activity.GhGooglePlayActivity",
						map);
			}
		}).show();
	}

    public static void singlePay(final Context context, final HashMap<String, String> map) {
        GHDebug.debugs(context, "ghSinglePay", new Object[][] { { "paramsMap", map } });
        GHControler.getInstance().setCurrentContext(context);

        new GHPluginCheck(context, new GHSDKCheckListener() {
            @Override
            public void onSDKCheck() {
                GHPluginActivityHelper.startActivity(context, "com.gh.platform.activity.GhSingleGooglePlayActivity",
                        map);
            }
        }).show();
    }

    public static void facebookShare(final Context context,
                                     final ShareFacebookContent content) {
        GHDebug.debugs(context, "ghFacebookShare",
                new Object[][] { { "GHShareFacebookContent", content } });
        GHControler.getInstance().setCurrentContext(context);

        new GHPluginCheck(context, new GHSDKCheckListener() {
            @Override
            public void onSDKCheck() {
                // The share content reaches the activity as the JSON extra built by
                // GHUtil.toExtraJson, not as a parameter map.
                GHPluginActivityHelper.startActivity(context,
                        "com.gh.platform.activity.GhFacebookShareActivity",
                        GHUtil.toExtraJson(content));
            }
        }).show();
    }

    public static void object(Context context, final String className, final HashMap<String, String> map) {
        GHDebug.debugs(context, "ghObject", new Object[]{ "className", className },
                new Object[]{ "paramsMap", map });
        GHControler.getInstance().setCurrentContext(context);

        new GHPluginCheck(context, new GHSDKCheckListener() {
            @Override
            public void onSDKCheck() {
                // className is passed straight to GHPluginActivityHelper, so a game can open
                // plugin activities that have no dedicated method here.
                GHPluginActivityHelper.startActivity(context, className, map);
            }
        }).show();
    }

    public static void logout(Context context) {
        GHControler.getInstance().setCurrentContext(context);

        GHDebug.debug(context, "-----logout-----");
        new GHPluginCheck(context, new GHSDKCheckListener() {
            @Override
            public void onSDKCheck() {
                // Logout runs inside onSDKCheck through GHControler instead of starting a plugin
                // activity.
                GHControler.getInstance().Logout(context);
            }
        }).show();
    }

    public static void newRoleName(Activity context, String roleId, String roleName) {
        GHRole role = new GHRole();
        role.setRoleId(roleId);
        role.setRoleName(roleName);

        // Only the id and name are set here and GHControler receives 7. saveRoleName also sets the
        // level and passes 8.
        GHControler.getInstance().ghSaveRoleInfo(context, role, 7);
    }

    public static void saveRoleName(Activity context, String roleId, String roleName,
                                    String roleLevel) {
        GHRole role = new GHRole();
        role.setRoleId(roleId);
        role.setRoleName(roleName);
        role.setRoleLevel(roleLevel);

        GHControler.getInstance().ghSaveRoleInfo(context, role, 8);
    }

    /**
     * 角色任务完成事件
     * @param context 活动
     * @param roleId 角色ID
     * @param roleLevel 角色等级
     * @param roleName 角色名
     */
    public static void eventTutorialCompletionEvent(Activity context, String roleId, String roleLevel,
                                                    String roleName) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("af_level", roleLevel);
        map.put("af_roleid", roleId);
        map.put("af_roleName", roleName);
        // Goes through event, so user-id key removal and the colon split apply. The name has no
        // colon, so ADJustUtil is not called.
        event(context, "af_tutorial_completion", map);
    }

    /**
     * 角色等级达成事件
     * @param context 活动
     * @param roleId 角色ID
     * @param roleLevel 角色等级
     */
    public static void eventLevelAchievedEvent(Activity context, String roleId, String roleLevel) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("af_level", roleLevel);
        map.put("af_roleid", roleId);
        // The level becomes part of the event name: level 12 sends "af_level_achieved_12" to
        // afEvent and firebaseEvents. ADJustUtil is skipped unless roleLevel itself contains a
        // colon, in which case the name is split there.
        event(context, "af_level_achieved_" + roleLevel, map);
    }

    /**
     * 谷歌获取价格国际化
     * @param context 活动
     */
    public static void getInternationalProductList(final Context context) {
        GHDebug.debug(context, "getInternationalProductList");
        GHControler.getInstance().setCurrentContext(context);

        new GHPluginCheck(context, new GHSDKCheckListener() {
            @Override
            public void onSDKCheck() {
                // Like checkPurchase, this builds a plugin class by reflection from the dex class
                // loader, here with GHControler's shared objHandler as the Handler argument.
                CheckPurchaseActivityHelper checkPurchaseActivityHelper = new CheckPurchaseActivityHelper(context);

                // 获取价格国际化
                GHPluginReflect.loadClassCtor(GHPluginLoader.getInstance().getDexClassLoader()
                        , "com.gh.platform.util.PriceInternationalizationHelper",
                        new Class<?>[] { Context.class, Handler.class }, new Object[]
                                { checkPurchaseActivityHelper, GHControler.getInstance().objHandler });
            }
        }).show();
    }

    public static String getSDKVersion() {
        String sdkVersion = null;

        try {
            // 反射读取最后一个字段作为版本号
            Class<?> versionClass = Class
                    .forName("com.gh.sdk.util.SDKVersionUtil");
            // An instance is created so an instance field can be read as well as a static one.
            // newInstance needs an accessible no-argument constructor, and if it fails the method
            // returns null.
            Object versionObj = versionClass.newInstance();

            Field[] fields = versionClass.getDeclaredFields();
            // Takes whichever field getDeclaredFields lists last and casts it to String. An empty
            // field array or a non-String field throws, the catch below prints it, and null is
            // returned, which start then logs as the version.
            Field versionField = fields[fields.length - 1];
            sdkVersion = (String)versionField.get(versionObj);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sdkVersion;
    }

    /**
     * 带回调的弹窗
     * @param context
     */
    public static void showTips(Activity context, String message,
                                GHTip.SingleListener singleListener) {
        GHTip ghTip = new GHTip(context);
        // The listener is attached under the name gh_ok, and the dialog is shown on the given
        // activity.
        ghTip.setMessage(message).setOnSingleListenerName("gh_ok", singleListener).show();
    }

    public static void fastLogin(final Activity activity) {
        GHDebug.debug(activity, "fastLogin");
        GHControler.getInstance().setCurrentContext(activity);

        new GHPluginCheck(activity, new GHSDKCheckListener() {
            @Override
            public void onSDKCheck() {
                // Opens the same login activity as login with no extras. switchLogin differs only
                // by adding loginSwitch.
                GHPluginActivityHelper.startActivity(
                        activity,
                        "com.gh.platform.activity.GhSdkLoginActivity");
            }
        }).show();
    }

    public static void switchLogin(final Activity activity) {
        GHDebug.debug(activity, "switchLogin");
        GHControler.getInstance().setCurrentContext(activity);

        new GHPluginCheck(activity, new GHSDKCheckListener() {
            @Override
            public void onSDKCheck() {
                // loginSwitch "1" tells the login screen not to log the saved session in by
                // itself, so another account can log in.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("loginSwitch", "1");
                GHPluginActivityHelper.startActivity(activity,
                        "com.gh.platform.activity.GhSdkLoginActivity", map);
            }
        }).show();
    }

    public static void register(Activity activity) {
        GHDebug.debug(activity, "register");
        GHControler.getInstance().setCurrentContext(activity);

        new GHPluginCheck(activity, new GHSDKCheckListener() {
            @Override
            public void onSDKCheck() {
                GHPluginActivityHelper.startActivity(
                        activity,
                        "com.gh.platform.activity.GhRegisterAccountActivity");
            }
        }).show();
    }

    public static void userBind(final Activity activity) {
        GHDebug.debug(activity, "usrBind");
        GHControler.getInstance().setCurrentContext(activity);

        new GHPluginCheck(activity, new GHSDKCheckListener() {
            @Override
            public void onSDKCheck() {
                // The value travels in a Bundle under "type" rather than in the HashMap form the
                // other screen methods use.
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                GHPluginActivityHelper.startActivity(activity,
                        "com.gh.platform.activity.GhRetrieveGuestAccountPanelActivity",
                        bundle);
            }
        }).show();

    }

    public static void orderInquiry(final Activity activity) {
        GHDebug.debug(activity, "queryOrderInfo");
        GHControler.getInstance().setCurrentContext(activity);

        new GHPluginCheck(activity, new GHSDKCheckListener() {
            @Override
            public void onSDKCheck() {
                GHPluginActivityHelper.startActivity(
                        activity,
                        "com.gh.platform.activity.GhOrderDetailActivity");
            }
        }).show();
    }

    public static void changePassword(final Activity activity) {
        GHDebug.debug(activity, "rePassword");
        GHControler.getInstance().setCurrentContext(activity);

        new GHPluginCheck(activity, new GHSDKCheckListener() {
            @Override
            public void onSDKCheck() {
                GHPluginActivityHelper.startActivity(
                        activity,
                        "com.gh.platform.activity.GhModifyPasswordActivity");
            }
        }).show();
    }

    public static void accountManagement(Context context) {
        GHControler.getInstance().setCurrentContext(context);
        GHDebug.debug(context, "accountManagement");

        new GHPluginCheck(context, new GHSDKCheckListener() {
            @Override
            public void onSDKCheck() {
                // Opens the same member-center activity as memberCenter; only the debug message
                // differs.
                GHPluginActivityHelper.startActivity(context,
                        "com.gh.platform.activity.GhMemberCenterActivity");
            }
        }).show();
    }

    /**
     * appsflyer 生产邀请链接
     */
    public static void appsflyerInviteLink(final Context context, String roleId, String roleName, String channelName) {
        // Delegates straight to ADUtil without setting the current context or running a plugin
        // check. appsflyerInviteReward likewise calls GHActiveInviteService directly.
        ADUtil.buildInviteLink(context, roleId, roleName, channelName);
    }

    /**
     * appsflyer 邀请奖励
     */
    public static void appsflyerInviteReward(final Context context) {
        GHActiveInviteService.startActionReward(context);
    }

    /**
     * vnPay 支付
     */
    public static void vnPay(final Activity context,
                             final HashMap<String, String> map) {
        GHControler.getInstance().setCurrentContext(context);
        GHDebug.debugs(context, "vnPay", new Object[][]{{"paramsMap", map}});

        new GHPluginCheck(context, new GHSDKCheckListener() {
            @Override
            public void onSDKCheck() {
                // Starts GhHuawuPayActivity with the unchanged map after the same plugin check
                // that pay uses.
                GHPluginActivityHelper.startActivity(context,
                        "com.gh.platform.activity.GhHuawuPayActivity", map);
            }
        }).show();
    }

    public static void googleEvaluate(Activity activity) {
    	// The review flow starts only when the stored config has comments turned on; otherwise the
    	// method only writes the log line.
    	boolean isCommentOn = GHLib.getInstance().getConfigSP(activity).isCommentOn();
    	GHLog.log("isCommentOn:" + isCommentOn);
    	if (isCommentOn)
    		GHUtil.googleEvaluate(activity);
    }
    
}
