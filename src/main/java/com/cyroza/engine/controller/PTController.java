/*
 * Central runtime state for the SDK, built once per init from a PTRunConfig. The constructor
 * copies ids, channel settings and language, and sets the static GAME_DEBUG and foreign flags. It
 * also creates the main-thread handler, network client and managers. init then assigns the
 * singleton and reflectively calls init on every declared field whose type is a Manager, before
 * sending the Open action for non-foreign channels. sendOpenAction attaches any stored install
 * referrer once, clears it, and schedules an OPEN track event two seconds later. release clears
 * pending handler work, releases the same Manager fields and drops the singleton.
 */
package com.cyroza.engine.controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.cyroza.engine.PTRunConfig;
import com.cyroza.engine.manager.Manager;
import com.cyroza.engine.pingback.StatisticManager;
import com.cyroza.engine.thirdplatform.ThirdPlatformManager;
import com.cyroza.engine.track.TrackManagerImpl;
import com.cyroza.manager.TrackManager;
import com.cyroza.network.NetworkUtil;
import com.cyroza.network.PTNetworkClient;
import com.cyroza.network.PTNetworkClientFactory;
import com.cyroza.service.CyroZaService;
import com.cyroza.utils.PTDebug;
import com.cyroza.utils.PTLog;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class PTController {

    private final static String TAG = "PTController";

    public static final String SDK_VERSION = "1.0.19";

    private final static int HIDE = 0;
    private final static int READY_SHOW = 1;
    private final static int SHOW = 2;
    private final static int READY_HIDDEN = 3;

    public static final int HANDLER_MSG_COD_FOREIGN_OPEN = 1;

    /**
     * Static and overwritten by each constructor call, so it reflects the most recent init.
     */
    public static boolean GAME_DEBUG;

    public static boolean foreign;  // 是否为外销渠道

    private static PTController instance;
    // 获取Context
    private SoftReference<Context> contextReference;

    private String appId;
    private String channelId;
    private String appKey;
    // 渠道拓展配置信息
    private Map<String, String> extraAttrMap;
    // 主线程Handler --> msg.what为HANDLER_MSG_COD_FOREIGN_OPEN时发送Open Pingback
    public static Handler mainThreadHandler;
    // 记录屏幕配置信息
    private int screenOrientation;
    private SystemInfo systemInfo;
    // 游戏预设语言
    private String appLanguage;
    // 网络客户端
    private PTNetworkClient defaultClient;
    // Statistic管理
    private StatisticManager statisticManager;
    // 第三方服务平台
    private ThirdPlatformManager thirdPlatformManager;
    // 跟踪管理
    private TrackManager trackManager;

    private Toast commonToast;

    private PTController(PTRunConfig runConfig) {
        // Only a soft reference is kept, so getContext can throw once the Context has been
        // collected.
        contextReference = new SoftReference<Context>(runConfig.getContext()); // 获取Context对象一般使用SoftReference保存

        NetworkUtil.setHostAddress(runConfig);

        GAME_DEBUG = runConfig.isDebug();

        appId = runConfig.getAppId();
        appKey = runConfig.getAppKey();
        channelId = runConfig.getChannelId();
        screenOrientation = runConfig.getScreenOrientation();

        foreign = runConfig.isForeign();

        extraAttrMap = runConfig.getExtraAttributeMap();

        Locale locale = runConfig.getLocale();
        // Falls back to the device's configured locale. For example, zh_CN yields appLanguage
        // "zh".
        if (locale == null) locale = runConfig.getContext().getResources().getConfiguration().locale;
        appLanguage = locale.getLanguage();

        // A HANDLER_MSG_COD_FOREIGN_OPEN message sends the Open action through getInstance, so it
        // only works while an instance exists. Other message codes are logged and ignored.
        mainThreadHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                PTDebug.log_operation("------------> msg.what = " + msg.what);
                switch (msg.what) {
                    case HANDLER_MSG_COD_FOREIGN_OPEN:
                        PTController.getInstance().sendOpenAction();
                        break;
                }
            }
        };
        // init默认client
        defaultClient = PTNetworkClientFactory.newClient();
        // 第三方服务平台
        thirdPlatformManager = new ThirdPlatformManager();
        // 统计管理
        statisticManager = new StatisticManager();
        // 跟踪管理
        trackManager = new TrackManagerImpl();
        systemInfo = new SystemInfo(runConfig);
    }

    /**
     * Throws instead of creating an instance, so init must have run and release must not have
     * since.
     */
    public static PTController getInstance() {
        synchronized (PTController.class) {
            if (instance == null) {
                throw new RuntimeException("Cannot get PTController instance.");
            }
            return instance;
        }
    }

    // 初始化
    public static void init(PTRunConfig runConfig) {
        PTLog.tag(TAG).i("SDK version : " + SDK_VERSION);
        // instance is assigned before initManager and sendOpenAction, because both read it:
        // initManager through field.get(instance), and sendOpenAction through getInstance.
        instance = new PTController(runConfig);
        instance.initManager(runConfig); // 初始化各Manager字段

        // 非外销渠道直接发送Open
        if (!foreign) {
            instance.sendOpenAction();
        }

        // 调试模式下启动TrackerService
        if (Constants.DEBUG) {
            Intent intentService = new Intent(instance.getContext(), CyroZaService.class);
            instance.getContext().startService(intentService);
        }
    }

    /**
     * Scans every declared field, statics included, and picks those whose declared type is a
     * Manager subtype. A field declared as an interface is included only if that interface extends
     * Manager. A null field throws inside the try, so it is logged and the loop moves on to the
     * remaining fields.
     */
    private void initManager(PTRunConfig runConfig) {
        Field[] fields = PTController.class.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            try {
                // asSubclass throws ClassCastException for non-Manager types, including primitives
                // like int, which is how those fields are skipped.
                field.getType().asSubclass(Manager.class);
            } catch (ClassCastException e) {
                continue;
            }
            try {
                Manager manager = (Manager) field.get(instance);
                manager.init(runConfig);
            } catch (Exception e) {
                PTDebug.log_warning("Init Manager Failed : " + field.getName());
                PTDebug.log_warning(e);
            }
        }
    }

    /**
     * Returns null when no referrer has been stored, which makes sendOpenAction send no
     * parameters.
     */
    private String readReferrer() {
        PTController controller = PTController.getInstance();
        Context context = controller.getContext();
        Context applicationContext = context.getApplicationContext();
        if(applicationContext != null) {
            context = applicationContext;
        }
        // The application context is preferred when available, so the same preferences file is
        // used as in removeReferrer.
        SharedPreferences sharedPreferences = context.getSharedPreferences("CyroZaReferrer", Context.MODE_PRIVATE);
        return sharedPreferences.getString("Referrer", null);
    }

    public static void release() {
        if (instance != null) {
            // Drops the delayed OPEN track and any pending Open message, which read the instance.
            mainThreadHandler.removeCallbacksAndMessages(null);
            // Managers are released while instance is still set, because releaseManager reads the
            // fields through field.get(instance).
            instance.releaseManager();
            instance = null;
        }
    }

    /**
     * Uses the same field selection as initManager, so each Manager field that was initialised
     * gets its release call. A failure is logged per field.
     */
    private void releaseManager() {
        Field[] fields = PTController.class.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            try {
                field.getType().asSubclass(Manager.class);
            } catch (ClassCastException e) {
                continue;
            }
            try {
                Manager manager = (Manager) field.get(instance);
                manager.release();
            } catch (Exception e) {
                PTDebug.log_warning("Release Manager Failed : " + field.getName());
                PTDebug.log_warning(e);
            }
        }
    }

    private void removeReferrer() {
        PTController controller = PTController.getInstance();
        Context context = controller.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("CyroZaReferrer", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("Referrer");
        // commit writes synchronously, so the referrer is gone from storage before the Open action
        // is sent.
        editor.commit();
    }

    public String getAppId() {
        Log.d(TAG, "getAppId => " + appId);
        return appId;
    }
    public String getChannelId() {
        return channelId;
    }
    public String getAppKey() {
        return appKey;
    }
    public String getExtraAttribute(String key) { return extraAttrMap.get(key);}
    public Map<String, String> getExtraAttributeMap() { return extraAttrMap;}
    public int getScreenOrientation() { return screenOrientation; }
    public PTNetworkClient getClient() {
        return defaultClient;
    }
    /**
     * Throws in two cases: the reference was never created, or its Context has been collected.
     */
    public Context getContext() {
        if (contextReference == null) {
            throw new RuntimeException("ContextReference is null.");
        }
        if (contextReference.get() == null) {
            throw new RuntimeException("Cannot get context from reference.");
        }
        return contextReference.get();
    }
    public SystemInfo getSystemInfo() { return systemInfo; }
    public StatisticManager getStatisticManager() {
        return statisticManager;
    }
    public ThirdPlatformManager getThirdPlatformManager() { return thirdPlatformManager; }
    public TrackManager getTrackManager() {
        return trackManager;
    }
    // 获取游戏语言

    public String getAppLanguage() {
        return appLanguage;
    }
    public void setAppId(String appId) {
        Log.d(TAG, "setAppId => " + appId);
        this.appId = appId;
    }
    public void post2MainThread(Runnable runnable) {
        mainThreadHandler.post(runnable);
    }
    public void post2MainThreadDelayed(Runnable runnable, long delayMillis) {mainThreadHandler.postDelayed(runnable, delayMillis);}
    /**
     * Starts a fresh trace id tagged OPEN so the pingback and track event are logged under it.
     * Runs from init for non-foreign channels and from the handler message otherwise.
     */
    public void sendOpenAction() {
        PTLog.cleanTraceId();
        PTLog.createTraceId("OPEN");
        String referrer = readReferrer();
        Map<String, String> paramMap = null;
        // A stored referrer is attached and then deleted, so it is reported with only one Open
        // action. paramMap stays null when there is none.
        if(referrer != null) {
            paramMap = new HashMap<String, String>();
            paramMap.put("android_referrer", referrer);
            removeReferrer();
        }
        // 发送Open Ping Back
        statisticManager.sendActionInfo(0, paramMap);
        // 延迟2秒上报OPEN跟踪事件
        getInstance().post2MainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                PTController.getInstance().getTrackManager().trackEvent(new TrackManager.TrackEvent("OPEN"));
            }
        }, 2000);
    }

    /**
     * Posts to the main thread and reuses one Toast. The first call creates it centred on screen;
     * later calls only replace the text and show it again, so rapid messages update a single toast
     * instead of stacking.
     */
    public void showToast(final String message) {
        this.post2MainThread(new Runnable() {
            @Override
            public void run() {
                if (commonToast == null) {
                    commonToast = Toast.makeText(PTController.this.getContext(), message, Toast.LENGTH_SHORT);
                    commonToast.setGravity(Gravity.CENTER, 0, 0);
                }
                commonToast.setDuration(Toast.LENGTH_SHORT);
                commonToast.setText(message);
                commonToast.show();
            }
        });
    }
}
