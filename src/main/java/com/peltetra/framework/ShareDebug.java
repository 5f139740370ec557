/*
 * Debug share plugin that reports share results without contacting a share service. share first
 * checks connectivity through ConnectivityManager and reports SHARERESULT_FAIL when offline.
 * Otherwise it parses the "data" entry as JSON on the main thread and echoes its callbackHandler
 * back in a success payload under ACTION_TYPE_FB_POST_FEED. Results go through ShareWrapper to
 * RSDKShare, and version and id queries are delegated to DebugWrapper. The remaining public
 * methods only log, show a toast or return fixed values.
 */
package com.peltetra.framework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.peltetra.Util.PTLog;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareDebug implements InterfaceShare {

    protected static final String LOG_TAG = "ShareDebug";
    private Context mContext = null;
    
    public ShareDebug(Context context) {
        mContext = context;
    }

    protected void LogE(String msg, Exception e) {
        if (e == null) {
            PTLog.tag(LOG_TAG).e(msg);
        } else {
            PTLog.tag(LOG_TAG).e(msg, e);
        }
    }

    /**
     * Output appears only in debug mode, and logger exceptions are sent to LogE instead of
     * reaching the caller.
     */
    protected void LogD(String msg) {
        if (Wrapper.isDebugMode()) {
            try {
                PTLog.tag(LOG_TAG).d(msg);
            } catch (Exception e) {
                LogE("LogD error", e);
            }
        }
    }

    @Override
    public void setDebugMode(boolean debug) {

    }

    @Override
    public void share(Hashtable cpInfo) {
        LogD("share invoked " + cpInfo.toString());
        // When offline the code reported is SHARERESULT_FAIL, not SHARERESULT_NETWORK_ERROR, with
        // the message "Network error!", and the data is never parsed.
        if (!networkReachable()) {
            shareResult(ShareWrapper.SHARERESULT_FAIL, "Network error!");
            return;
        }
        /** Assume everything OK
         * <br/> In this plugin, we put the received data directly in the message
         * <br/>└---In your real plugin, You should check if the data comply with the specs
         */
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // "data" must hold a JSON object string; if parsing fails, the exception is
                // printed and no share result is reported.
                String data = (String)cpInfo.get("data");
                try {
                    JSONObject json = new JSONObject(data);
                    String cbHandler = json.optString("callbackHandler");
                    LogD("callbackHandler = " + cbHandler);
                    // cbHandler is inserted without quotes, so data {"callbackHandler":"7"}
                    // produces the message {"success":1,"callbackHandler":7}.
                    shareResult(ShareWrapper.ACTION_TYPE_FB_POST_FEED, "{\"success\":1,\"callbackHandler\":"+cbHandler+"}");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private boolean networkReachable() {
        boolean bRet = false;
        try {
            ConnectivityManager conn = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conn.getActiveNetworkInfo();
            // A null active network counts as unreachable. Any exception while querying is logged
            // and also leaves the result false.
            bRet = (null != netInfo) ? netInfo.isAvailable() : false;
        } catch (Exception e) {
            LogE("Fail to check network status", e);
        }
        LogD("NetWork reachable : " + bRet);
        return bRet;
    }
    public void shareResult(int result, String msg) {
        // The result goes to ShareWrapper first and is logged afterwards.
        ShareWrapper.onShareResult(this, result, msg);
        LogD("shareResult result : " + result + " msg : " + msg);
    }
    @Override
    public String getSDKVersion() {
        LogD("getSDKVersion invoked");
        return DebugWrapper.getInstance().getSDKVersion();
    }
    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion invoked");
        return DebugWrapper.getInstance().getPluginVersion();
    }

    @Override
    public String getPluginId() {
        LogD("getPluginId invoked");
        // Unlike the version getters, this passes the runtime class's simple name to
        // DebugWrapper.getPluginId.
        return  DebugWrapper.getInstance().getPluginId(ShareDebug.this.getClass().getSimpleName());
    }

    public void customFunctionResult(final String key, final String msg) {
        LogD("customFunctionResult( "+key+", "+msg+") invoked!");
        // This passes through postOnMainThread here and again inside
        // ShareWrapper.onCustomFunctionResult before RSDKShare receives the key and message.
        PluginWrapper.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                ShareWrapper.onCustomFunctionResult(ShareDebug.this, key, msg);
            }
        });

    }

    public void funcationTest() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A Toast has to be shown from the main thread, which is why it is wrapped in
                // runOnMainThread.
                Toast.makeText(mContext, "funcationTest---Share", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void testCustomFunction() {
        LogD("调用无参无返回自定义接口成功");
    }

    /**
     * The no-argument form returns the fixed "111111", while the overload below returns its params
     * unchanged.
     */
    public String testCustomFunction1() {
        LogD("调用无参有返回自定义接口成功");
        return "111111";
    }

    public void testCustomFunction(String params) {
        LogD("调用有参无返回自定义接口成功" + params);
    }

    public String testCustomFunction1(String params) {
        LogD("调用有参有返回自定义接口成功");
        return params;
    }

    public String funcationRetStringTest(){
        return "Share";
    }

}
