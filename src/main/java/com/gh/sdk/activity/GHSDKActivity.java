/*
 * Host activity that runs a plugin activity. It creates an object of the class named by the
 * "PROXY_CLASS_NAME" extra through the plugin DexClassLoader, gives it this activity, a map of
 * plugin details and resources, and a Handler through setProxy, and then forwards lifecycle,
 * activity result, permission and back-press events to it by reflection. getAssets, getResources
 * and getClassLoader are routed through ContextImpl, so lookups made through this activity use the
 * plugin's content. Messages the plugin posts to the handler go to GHControler. Errors are written
 * to SDKError.log and shown in a dialog whose button finishes the activity.
 */
package com.gh.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.gh.sdk.GHLib;
import com.gh.sdk.plugin.ContextImpl;
import com.gh.sdk.plugin.GHPluginLoadErrorCallback;
import com.gh.sdk.plugin.GHPluginLoader;
import com.gh.sdk.plugin.GHPluginReflect;
import com.gh.sdk.util.GHControler;
import com.gh.sdk.util.GHPluginParams;
import com.gh.sdk.util.GHTip;
import com.gh.sdk.util.GHUtil;
import com.gh.sdk.util.dto.GHResInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class GHSDKActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback,GHPluginLoadErrorCallback {

    /**
     * Holds the id of the plugin's gh_transparent style. It is 0 when getIdentifier finds nothing
     * or the lookup throws before assigning it.
     */
    private int trTheme;//背景透明主题

    /**
     * Stays null when no plugin instance is created. Every forwarding method checks for that, so
     * the host then acts as a plain activity.
     */
    private Object proxyActivity=null;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. The
     * plugin must send messages with a non-null obj, because obj.toString() is called unguarded.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int what=msg.what;
            String str=msg.obj.toString();
            GHControler.getInstance().handlerResult(what,str,GHSDKActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Language is applied before the window setup and super.onCreate run.
        GHLib.getInstance().setLanguage(this,getResources());

        WindowManager.LayoutParams wmlp=getWindow().getAttributes();
        // LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES exists only from API 28; below that the
        // attributes are written back unchanged.
        if(Build.VERSION.SDK_INT>=28) {
            /**
             * 设置窗口延伸显示区域到刘海区域
             */
            wmlp.layoutInDisplayCutoutMode=WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        getWindow().setAttributes(wmlp);
        //内容延伸到状态栏下方
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().getRootView().setBackgroundColor(Color.TRANSPARENT);//背景透明

        // setProxy, called inside loadProxyActivity, runs before the plugin's onCreate, so the
        // plugin already has the host, its map and the handler when onCreate starts. Code 304 and
        // this activity go along with the onCreate call.
        loadProxyActivity();
        if(proxyActivity!=null){
            GHPluginReflect.loadMethod(proxyActivity,"onCreate",new Class[]{Bundle.class},new Object[]{savedInstanceState},304,this);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null != proxyActivity) {
            GHPluginReflect.loadMethod(proxyActivity,"onStart",new Class[]{},new Object[]{});
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (null != proxyActivity) {
            GHPluginReflect.loadMethod(proxyActivity,"onRestart",new Class[]{},new Object[]{});
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //隐藏虚拟按键
        try {
            // A failure to hide the navigation bar is only printed, so the plugin still receives
            // onResume.
            GHUtil.hideBottomMenu(getWindow());
        }catch (Exception e){
            e.printStackTrace();
        }
        if (null != proxyActivity) {
            GHPluginReflect.loadMethod(proxyActivity,"onResume",new Class[]{},new Object[]{});
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != proxyActivity) {
            GHPluginReflect.loadMethod(proxyActivity,"onPause",new Class[]{},new Object[]{});
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != proxyActivity) {
            GHPluginReflect.loadMethod(proxyActivity,"onStop",new Class[]{},new Object[]{});
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != proxyActivity) {
            GHPluginReflect.loadMethod(proxyActivity,"onDestroy",new Class[]{},new Object[]{});
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != proxyActivity) {
            GHPluginReflect.loadMethod(proxyActivity,"onActivityResult",new Class[]{int.class,int.class,Intent.class},new Object[]{requestCode,resultCode,data});
        }
    }

    @Override
    public void onBackPressed() {
        boolean back=true;
        if (null != proxyActivity) {
            // The plugin's isBackPressed must return a Boolean, because null cannot be unboxed
            // here. If it returns false, the default back action is skipped, but the plugin's
            // onBackPressed is still called after either answer.
            back = (boolean) GHPluginReflect.loadMethod(proxyActivity,"isBackPressed",new Class[]{},new Object[]{});
        }
        if(back){
            super.onBackPressed();
        }
        if (null != proxyActivity) {
            GHPluginReflect.loadMethod(proxyActivity,"onBackPressed",new Class[]{},new Object[]{});
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (null != proxyActivity) {
            GHPluginReflect.loadMethod(proxyActivity,"onRequestPermissionsResult",new Class[]{int.class,String[].class,int[].class},new Object[]{requestCode,permissions,grantResults});
        }
    }

    @Override
    public void setTheme(int resid) {
        //加载主题
        try {
            String pluginParamsStr = GHLib.getInstance().getConfigSP(this).getPluginParams();
            GHPluginParams pluginParams = JSON.parseObject(pluginParamsStr, GHPluginParams.class);
            Resources res=getResources();
            trTheme=res.getIdentifier("gh_transparent","style",pluginParams.getPluginPackageName());
        }catch (Exception e){
            e.printStackTrace();
        }
        if(trTheme!=0){
            super.setTheme(trTheme);
        }else{
            //透明主题
            super.setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        }
    }

    public void loadProxyActivity() {

        //代理Activity名称
        String proxyClassName = getIntent().getStringExtra("PROXY_CLASS_NAME");
        //初始化代理类
        proxyActivity=GHPluginReflect.loadNewInstance(ContextImpl.getInstance().getDexClassLoader(getApplication()),proxyClassName);

        //其他参数
        GHResInfo ghResInfo = GHPluginLoader.getInstance().getResInfo(this);
        //判断资源信息是否存在
        if (null == ghResInfo) {
            // 306 means the plugin resource info is unavailable and 309 means Resources could not
            // be obtained. Both show the error dialog and skip setProxy.
            showError(306);
            return;
        }
        Resources res = this.getResources();
        //判断资源是否获取到了
        if (null == res) {
            showError(309);
            return;
        }
        // These keys are what the plugin's setProxy receives. The "res" entry is the
        // ContextImpl-backed Resources from getResources below.
        Map<String,Object> map=new HashMap<>();
        map.put("packageName",ghResInfo.getPluginPackageName());
        map.put("versionCode",ghResInfo.getPluginVersionCode());
        map.put("gameName",ghResInfo.getGameName());
        map.put("platform",ghResInfo.getPlatform());
        map.put("gameCode",ghResInfo.getGameCode());
        map.put("orientationActivity",ghResInfo.getOrientationActivity());
        map.put("orientationLogin",ghResInfo.getOrientationLogin());
        map.put("orientationPay",ghResInfo.getOrientationPay());
        map.put("res",res);

        // The plugin class needs a setProxy method taking Activity, Map and Handler in that order.
        // Code 303 and this activity go along with the call.
        GHPluginReflect.loadMethod(proxyActivity,"setProxy",new Class[]{Activity.class, Map.class, Handler.class},
                new Object[]{this, map, handler}, 303,this);

    }

    /**
     * Asset lookups made through this activity read from the plugin's AssetManager supplied by
     * ContextImpl.
     */
    public AssetManager getAssets() {
        return ContextImpl.getInstance().getAssetManager(getApplicationContext());
    }

    public Resources getResources() {
        // The host's own Resources from super are passed to ContextImpl along with the application
        // context.
        return ContextImpl.getInstance().getResources(getApplicationContext(),super.getResources());
    }

    public ClassLoader getClassLoader() {
        // Classes loaded through this activity's class loader resolve through the plugin dex
        // loader.
        return ContextImpl.getInstance().getDexClassLoader(getApplicationContext());
    }

    public void showError(int errorCode){
        // A fresh Exception records the current call stack, so the log still has a trace when no
        // real exception exists.
        showError(errorCode,new Exception());
    }

    public void showError(int errorCode,Exception e){
        // Without resource info the text is "sdk error code:" plus the code, e.g. "sdk error
        // code:306", and the button says "ok".
        String errStr="sdk error code:"+errorCode;
        String ok="ok";

        final GHResInfo resInfo = GHPluginLoader.getInstance().getResInfo(this);
        if (resInfo != null) {
            // With resource info, the plugin's localized error prefix is joined directly to the
            // code, and the button text comes from the plugin.
            errStr=resInfo.getGHSdkError()+errorCode;
            ok=resInfo.getGHOk();
        }

        StringWriter stringWriter=new StringWriter();
        PrintWriter printWriter=new PrintWriter(stringWriter);
        e.printStackTrace(printWriter);
        Throwable cause = e.getCause();
        // Walks the cause chain and appends each cause's stack trace to the same buffer.
        while (cause!=null){
            cause.printStackTrace(printWriter);
            cause=cause.getCause();
        }
        printWriter.close();
        String result = ""+stringWriter.toString();

        // The log is saved before the dialog appears, so it is written even if the user never
        // presses the button.
        GHUtil.saveErrorLog(this.getApplicationContext(), "SDKError.log",result);

        // The dialog's only button finishes the host activity, which also finishes the plugin's
        // forwarded lifecycle.
        new GHTip(this).setMessage(errStr).setOnSingleListener(ok,new GHTip.SingleListener(){
            @Override
            public void onPositive() {
                GHSDKActivity.this.finish();//结束
            }
        }).show();
    }

    @Override
    public void onPluginLoadError(int errorCode,Exception e) {
        showError(errorCode,e);
    }

}
