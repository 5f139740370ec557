package rsdk.webgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.controller.ExitListener;
import com.peltetra.framework.controller.InitListener;
import com.peltetra.framework.controller.impl.RSDKPlatform;

import org.json.JSONException;
import org.json.JSONObject;

import rsdk.webgame.cachewebviewlib.CacheWebView;
import rsdk.webgame.util.DealGameInfo;

/**
 * The app's start: shows the web game in a CacheWebView, hands the page the RSDK bridge
 * (RSDKPlatformAppInterface, reached from the page as window.WebAPI), inits RSDK with the keys
 * of the manifest meta-data and forwards its lifecycle to RSDK and its plugins.
 */
public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";
    /** Name under which the page reaches the bridge. */
    static final String JS_INTERFACE_NAME = "WebAPI";
    /** meta-data: address of the game page. */
    static final String META_GAME_URL = "RSDK_GAME_URL";
    /** meta-data (boolean): the WebView caches page resources. */
    static final String META_USE_CACHE = "RSDK_USE_CACHE";
    /** meta-data (boolean): before login the stored common-server tag goes to the SDK plugin. */
    static final String META_CROSS_ZONE_SWITCH = "RSDK_CROSS_ZONE_SWITCH";
    private static final String LAST_LOGIN_INFO = "LatsLoginInfo";
    private static final String AREA_COMMON_SUP_APP_ID = "areaCommonSupAppId";

    public static boolean CROSS_ZONE_SWITCH = false;
    /** sub app id of the A/B test group the game chose; "" when none. */
    public static String abTestSubAppId = "";
    public static boolean isLogin = false;
    /** all A/B test groups, added to the login result when set. */
    public static Object allSubs = null;
    /** "true" when the WebView caches page resources. */
    public static String USE_CACHE = "false";

    private static DealGameInfo sDealGameInfo;
    private CacheWebView mWebView;
    private String mGameUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sDealGameInfo = new DealGameInfo(this);
        Bundle metaData = readMetaData(this);
        mGameUrl = metaData.getString(META_GAME_URL, "");
        USE_CACHE = String.valueOf(metaData.getBoolean(META_USE_CACHE, false));
        CROSS_ZONE_SWITCH = metaData.getBoolean(META_CROSS_ZONE_SWITCH, false);

        mWebView = new CacheWebView(this);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // the page's cache switch (bridge setDisableCache) holds from one start to the next
        mWebView.setEnableCache("true".equals(USE_CACHE)
                && !"1".equals(getSharedPreferences("setting", Context.MODE_PRIVATE).getString("setDisableCache", "0")));
        mWebView.addJavascriptInterface(new RSDKPlatformAppInterface(this, mWebView), JS_INTERFACE_NAME);
        setContentView(mWebView);
        mWebView.loadUrl(mGameUrl);

        // empty keys: RSDKPlatform reads RSDKClient_APP_KEY / _APP_SECRET / _PRIVATE_KEY from meta-data
        RSDKPlatform.getInstance().init(this, "", "", "", new InitListener() {
            @Override
            public void onInitSuccess(String result) {
                Log.i(TAG, "RSDK init success: " + result);
            }

            @Override
            public void onInitFail(String result) {
                Log.e(TAG, "RSDK init fail: " + result);
            }
        });
        PluginWrapper.onCreate(savedInstanceState);
    }

    private static Bundle readMetaData(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return metaData != null ? metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    /** Tells the SDK plugin the stored common-server sub app id before login. */
    public static void sendCommonSubAppIdToPlugin() {
        String commonSubAppId = getKeyAreaCommonSupAppId();
        if (!TextUtils.isEmpty(commonSubAppId)) {
            sendSubAppIdToPlugin(commonSubAppId);
        }
    }

    /** Tells the SDK plugin the sub app id of the A/B test group before login. */
    public static void sendABTestSubAppIdToPlugin() {
        sendSubAppIdToPlugin(abTestSubAppId);
    }

    private static void sendSubAppIdToPlugin(String subAppId) {
        JSONObject content = new JSONObject();
        try {
            content.put("commonSubAppId", subAppId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RSDKPlatform.getInstance().callFunction("user", "changedAreaCommonSupAppId", content.toString());
    }

    /** The common-server sub app id stored when the game changed its area; "" when none. */
    public static String getKeyAreaCommonSupAppId() {
        return sDealGameInfo == null ? "" : sDealGameInfo.getGameInfo(LAST_LOGIN_INFO, AREA_COMMON_SUP_APP_ID);
    }

    public void setKeepScreenOn() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    /** Exit through the SDK's exit page when the login plugin has one, else the game closes. */
    public void goExit() {
        RSDKPlatform.getInstance().exit(new ExitListener() {
            @Override
            public void onSdkExit() {
                finishOnUiThread();
            }

            @Override
            public void onGameExit() {
                finishOnUiThread();
            }
        });
    }

    private void finishOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /** The game changed its area: keep the area's sub app id and start the game page again. */
    public void reLoadWebviewByGameChangeArea(String commonSubAppId, String gameLanguage) {
        sDealGameInfo.saveGameInfo(LAST_LOGIN_INFO, AREA_COMMON_SUP_APP_ID, commonSubAppId);
        reloadGame();
    }

    /** The game chose an A/B test group: use its sub app id and start the game page again. */
    public void reLoadWebviewByGameChangeABTestFlag(String subAppId) {
        abTestSubAppId = subAppId == null ? "" : subAppId;
        reloadGame();
    }

    private void reloadGame() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(mGameUrl);
            }
        });
    }

    public void setDebugEnabled() {
        setWebContentsDebugging(true);
    }

    public void disposeDebugEnabled() {
        setWebContentsDebugging(false);
    }

    private void setWebContentsDebugging(final boolean enabled) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebView.setWebContentsDebuggingEnabled(enabled);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        RSDKPlatform.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        RSDKPlatform.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
        RSDKPlatform.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
        RSDKPlatform.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        RSDKPlatform.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        RSDKPlatform.getInstance().onDestory();
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        RSDKPlatform.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RSDKPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RSDKPlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        RSDKPlatform.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        PluginWrapper.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PluginWrapper.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PluginWrapper.onSaveInstanceState(outState);
    }
}
