/*
 * Relays push plugin results to RSDKPush.onCallBack on the GL thread through
 * PluginWrapper.runOnGLThread; the obj argument is accepted but not forwarded.
 */
package com.peltetra.framework;

import com.peltetra.framework.java.RSDKPush;

public class PushWrapper {

    public static final int ACTION_RET_RECEIVEMESSAGE       = 0;
    public static final int ACTION_RET_RECEIVETOKEN         = 1;

    public static void onActionResult(InterfacePush obj, final int curRet, final String curMsg) {
        PluginWrapper.runOnGLThread( new Runnable() {
            @Override
            public void run() {
                RSDKPush.onCallBack(curRet, curMsg);
            }
        });
    }

    public final static String ACTION_RET_RECEIVETOKEN_SUCCESS = "success"; // 获取Token时，的成功标志
}
