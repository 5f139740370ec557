/*
 * Holds the action and result codes used by share plugins and routes their results to RSDKShare.
 * Share results go to RSDKShare.onCallBack through PluginWrapper.runOnGLThread. Custom function
 * results go to RSDKShare.onCustomFunctionCallBack through PluginWrapper.postOnMainThread. In both
 * methods the obj argument is not forwarded.
 */
package com.peltetra.framework;

import com.peltetra.framework.java.RSDKShare;

public class ShareWrapper {
    public final static int ACTION_TYPE_FB_GET_FRIEND = 26;                      // Get friend with FB sdk
    public final static int ACTION_TYPE_FB_GET_MYINFO = 29;                      // Get my facebook info
    public final static int ACTION_TYPE_FB_POST_FEED = 23;
    public final static int ACTION_TYPE_INVITE_FRIEND = 24;
    /**
     * Result codes 0 to 3 and the action codes 23 to 29 travel through the same curRet parameter
     * of onShareResult, so the two ranges must not overlap.
     */
    public final static int SHARERESULT_SUCCESS = 0;
    public final static int SHARERESULT_FAIL = 1;
    public final static int SHARERESULT_CANCEL = 2;
    public final static int SHARERESULT_NETWORK_ERROR = 3;

    public static void onShareResult(InterfaceShare obj, final int curRet, final String curMsg) {
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                RSDKShare.onCallBack(curRet, curMsg);

            }
        });

    }
    /**
     * 自定义接口结果回调
     */
    public static void onCustomFunctionResult(InterfaceShare obj, final String curKey, final String curMsg) {
        PluginWrapper.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                RSDKShare.onCustomFunctionCallBack(curKey, curMsg);

            }
        });

    }
}
