/*
 * Starts the SDK. init(Context) reads the XML run config and decides how to continue. On API 23+
 * devices, for a non-foreign config that targets SDK 23–27, wants the IMEI and lacks
 * READ_PHONE_STATE, it hands control to a headless PermissionFragment, which resumes startup once
 * the permission is granted. Otherwise it may run the Miit setup by reflection, then
 * PTCommonPlatform.init and init(config, callback). That call builds PTController first, then
 * stores either a plain PTPlatform or an extraSDK proxy subclass in the static instance. The
 * static mContext and mCallback are shared by both routes, so init(Context) has to run before
 * anything else here.
 */
package com.cyroza.engine;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.cyroza.PTCommonPlatform;
import com.cyroza.engine.controller.PTController;
import com.cyroza.engine.manager.impl.AnalyticsManagerImpl;
import com.cyroza.manager.AnalyticsManager;
import com.cyroza.manager.TrackManager;
import com.cyroza.utils.PTDebug;
import com.cyroza.utils.PTLog;
import com.cyroza.utils.PTNotProguard;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// 非外销且未授予READ_PHONE_STATE权限时，先通过PermissionFragment申请权限，授权结果回调后再继续初始化
public class PTPlatform implements PTNotProguard {
    /**
     * SDK 初始化结果的回调接口
     */
    public interface PlatformInitCompleteCallback extends PTNotProguard {
        // 初始化成功
        int SUCCESS = 0;
        // 网络出现问题导致初始化失败
        int NETWORK_FAILED = -1;
        // 初始化失败
        int INIT_FAILED = -2;
        // 配置信息错误
        int WRONG_CONFIG = -3;

        /**
         * eg:
         * PTPlatform.PlatformInitCompleteCallback.SUCCESS
         */
        void onPlatformInitComplete(int result);
    }

    /**
     * Set by init(Context) and read later by PermissionFragment and checkVersion, so it outlives
     * the call. It must be an Activity whenever the permission route is taken, because it is cast
     * to Activity to reach getFragmentManager.
     */
    protected static Context mContext;
    protected static PlatformInitCompleteCallback mCallback;

    /**
     * Singleton assigned only by init(PTRunConfig, ...). getInstance throws before that and after
     * release clears it.
     */
    protected static PTPlatform instance;
    protected AnalyticsManager analyticsManager;

    /**
     * This file only ever sets it to true, so once a config enables it, later init calls in the
     * same process keep it on.
     */
    public static boolean isMiitSwitch =false;
    /**
     * Config and callback are unused here; the constructor only creates the managers. extraSDK
     * proxy subclasses are constructed reflectively with these same two arguments.
     */
    protected PTPlatform(PTRunConfig config, PlatformInitCompleteCallback callback) {
        createManager();
    }

    /**
     * Any state other than PERMISSION_DENIED counts as held, so PERMISSION_GRANTED passes.
     */
    private static boolean hasPhoneStatePermission() {
        int permissionState = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE);
        return permissionState != PackageManager.PERMISSION_DENIED;
    }

    public static PTPlatform getInstance() {
        if (instance == null) {
            throw new RuntimeException("PTPlatform has not init.");
        }
        return instance;
    }

    public static void init(Context context, PlatformInitCompleteCallback callback) {
        mContext = context;
        mCallback = callback;
        // LOG 初始化
        PTLog.init("CyroZa");
        // 删除旧的操作ID
        PTLog.cleanTraceId();
        // 创建新的操作ID
        PTLog.createTraceId("INIT");

        PTRunConfig config = PTRunConfig.initFromXML(mContext);
        boolean useIMEI = config.getIMEI();

        // The fragment route needs all six conditions at once. For example, targetSdkVersion 28,
        // or a foreign config, skips it even without the permission. On that route this call
        // returns without creating instance or calling the callback; the fragment's onAttach
        // starts the request and finishes init later.
        if (useIMEI && context.getApplicationInfo().targetSdkVersion >= 23 && Build.VERSION.SDK_INT >= 23
                && !config.isForeign() && context.getApplicationInfo().targetSdkVersion < 28 && !hasPhoneStatePermission()) {
            FragmentManager fm = ((Activity) mContext).getFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(new PermissionFragment(), "990");
            fragmentTransaction.commit();
        } else {
            // The Miit steps are all reflective. If a class or method is missing, or the call
            // throws, the exception is logged and startup carries on normally.
            if (config.isMiitSwitch()) {
                isMiitSwitch = true;
            }
            if (isMiitSwitch){
                try {
                    PTDebug.log_warning("PTPlatform", "Init Miit SDK begin");
                    Class jLibrary = Class.forName("com.bun.miitmdid.core.JLibrary");
                    Object obj = jLibrary.getDeclaredConstructor().newInstance();
                    Method initEntryMethod = jLibrary.getDeclaredMethod("InitEntry", Context.class);
                    initEntryMethod.invoke(obj, mContext);

                    Class miitHelperClass = Class.forName("com.cyroza.miit.MiitHelper");
                    Constructor miitHelperConstructor = miitHelperClass.getDeclaredConstructor(Context.class);
                    // Made accessible before use, so a non-public constructor can still be called.
                    miitHelperConstructor.setAccessible(true);
                    Object miitHelperObj = miitHelperConstructor.newInstance(mContext);
                    Method getDeviceIdsMethod = miitHelperClass.getDeclaredMethod("init", Context.class);
                    getDeviceIdsMethod.invoke(miitHelperObj, mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                    PTDebug.log_warning("=======isMiitSwitch failed========");
                }
            }
            PTCommonPlatform.init(mContext);
            init(config, callback);
            // Copies the debug flag that PTController.init has just set from the config.
            PTDebug.debug = PTController.GAME_DEBUG;
        }
    }

    /**
     * PTController.init runs first, so the controller exists before any PTPlatform or proxy
     * constructor runs. The default path reports through the static mCallback rather than the
     * callback argument, so mCallback must already be set.
     */
    public static void init(PTRunConfig config, PlatformInitCompleteCallback callback) {
        PTController.init(config);

        String sdkName = config.getExtraAttribute("extraSDK");

        // Falls back to the default platform for null, blank or any casing of "Rgame". For
        // example, " " trims to "" and "RGAME" matches ignoring case.
        if (sdkName == null || sdkName.trim().equals("") || sdkName.equalsIgnoreCase("Rgame")) {
            // 默认的PTPlatform
            instance = new PTPlatform(config, callback);
            // The default checkVersion reports SUCCESS immediately. It is protected, so a subclass
            // can replace it.
            instance.checkVersion(config.enableCheckVersion());
        } else {
            // {extraSDK}PlatformProxy
            String className = "com.cyroza.engine.sdkproxy." + sdkName + "PlatformProxy";
            // The proxy class name is built from extraSDK. For example, "Foo" resolves to
            // com.cyroza.engine.sdkproxy.FooPlatformProxy, which must declare a public
            // (PTRunConfig, PlatformInitCompleteCallback) constructor. On failure instance keeps
            // its previous value and INIT_FAILED is reported.
            try {
                instance = (PTPlatform) Class.forName(className).getConstructor(PTRunConfig.class,
                        PlatformInitCompleteCallback.class).newInstance(config, callback);
            } catch (Exception e) {
                PTDebug.log_warning("PTPlatform", "Init SDK Failed : " + sdkName);
                PTDebug.log_warning(e);
                callback.onPlatformInitComplete(PlatformInitCompleteCallback.INIT_FAILED);
            }
        }
    }

    /**
     * Tears down the controller before dropping the platform singleton. Afterwards getInstance
     * throws until init runs again.
     */
    public static void release() {
        PTController.release();
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Ignores its argument and reports SUCCESS through the static mCallback.
     */
    protected void checkVersion(boolean checkVersion) {
        mCallback.onPlatformInitComplete(PlatformInitCompleteCallback.SUCCESS);
    }

    protected void createManager() {
        analyticsManager = new AnalyticsManagerImpl();
    }

    public AnalyticsManager getAnalyticsManager() {
        return analyticsManager;
    }

    public TrackManager getTrackManager() {
        return PTController.getInstance().getTrackManager();
    }

    /**
     * Re-posts the analytics runnable with its configured delay on PTController's main-thread
     * handler. Requires PTController to be initialised, otherwise getInstance throws.
     */
    public void onActivityResume(){
        if(AnalyticsManagerImpl.mRunnable != null) {
            PTController.getInstance().mainThreadHandler.postDelayed(AnalyticsManagerImpl.mRunnable, AnalyticsManagerImpl.mIntervalMillis);
        }
    }

    /**
     * Cancels any pending run of the analytics runnable, pairing with onActivityResume so the
     * timer only ticks between resume and stop.
     */
    public void onActivityStop(){
        if(AnalyticsManagerImpl.mRunnable != null) {
            PTController.getInstance().mainThreadHandler.removeCallbacks(AnalyticsManagerImpl.mRunnable);
        }

    }

    /**
     * Headless fragment that asks for READ_PHONE_STATE and, once it is held, runs the rest of
     * startup. The rest of startup is PTCommonPlatform.init, then init with a config freshly
     * re-read from XML and the static mCallback. A refusal gets one silent retry, then a blocking
     * dialog.
     */
    public static class PermissionFragment extends Fragment {
        private static final String TAG = "PermissionFragment";
        private int mRetryCount = 0; //0-权限被拒后尚未重新请求  1-已重新请求过一次，再被拒则弹框提示

        /**
         * If the permission is already held, for example after the user granted it from settings,
         * init continues directly instead of requesting again. The request code used here is the
         * one matched in onRequestPermissionsResult.
         */
        private void requestPermission(Activity activity){
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 723);
            } else {
                PTCommonPlatform.init(mContext);
                PTPlatform.init(PTRunConfig.initFromXML(mContext), PTPlatform.mCallback);
                PTDebug.debug = PTController.GAME_DEBUG;
            }
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            PTLog.tag(TAG).d("onAttach() invoked!");
            // Only requests when the permission is not yet granted. If it is already granted,
            // attaching the fragment does nothing further.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                PTLog.tag(TAG).d("shouldShowRequestPermissionRationale： " + ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_PHONE_STATE));
                requestPermission((Activity) context);
            }
        }

        @Override
        public void onRequestPermissionsResult(
                int requestCode, String[] permissions, int[] grantResults) {
            // Logs every permission and result before acting, then handles only the request code
            // this fragment sent.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            PTLog.tag(TAG).d("onRequestPermissionsResult() invoked! requestCode = " + requestCode);
            PTLog.tag(TAG).d("================================");
            if (permissions.length > 0) {
                for (int i = 0; i < permissions.length; i++)
                    PTLog.tag(TAG).d(permissions[i]);

            }
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++)
                    PTLog.tag(TAG).d(String.valueOf(grantResults[i]));
            }
            PTLog.tag(TAG).d("================================");
            switch (requestCode) {
                case 723:
                    // An empty grantResults, which Android delivers when the request is
                    // interrupted, falls to the refusal branch like a denial.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        PTCommonPlatform.init(mContext);
                        PTPlatform.init(PTRunConfig.initFromXML(mContext), PTPlatform.mCallback);
                        PTDebug.debug = PTController.GAME_DEBUG;
                    } else {
                        // Trace: first denial with count 0 sets it to 1 and asks again. A second
                        // denial finds count 1 and shows the dialog instead.
                        if(mRetryCount < 1) {
                            mRetryCount = 1;
                            requestPermission(getActivity());
                        }else {
                            //弹框提示
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("权限申请");
                            builder.setMessage("由于 android 6.0 以上版本进行游戏，需要允许所需权限。请至设定中=>应用程序信息=>允许所有权限许可，即可进行游戏。");
                            builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Resetting to 0 gives the user a fresh silent retry after
                                    // this dialog-driven request.
                                    mRetryCount = 0;
                                    requestPermission(getActivity());//重新请求权限
                                    dialog.dismiss();
                                }
                            });

                            builder.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel ends the whole process, since the game cannot
                                    // continue without the permission.
                                    System.exit(0);
                                }
                            });

                            // Not cancelable, so back or outside taps cannot dismiss it; the user
                            // must pick retry or cancel.
                            builder.setCancelable(false);
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    }
                    break;

            }
        }
    }

    /**
     * Wraps all params into one JSON string under "event_detail". For example, {level=3} is sent
     * as event_detail = {"level":"3"}. Needs PTController to be initialised.
     */
    public void sendActionInfo(String event, String gameEvent, Map<String, String> params) {
        JSONObject json = new JSONObject(params);
        Map<String, String> objectMap = new HashMap<String, String>();
        objectMap.put("event_detail", json.toString());
        PTController.getInstance().getStatisticManager().sendActionInfo(event, gameEvent, objectMap);
    }

}
