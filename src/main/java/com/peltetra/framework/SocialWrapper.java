package com.peltetra.framework;

import com.peltetra.framework.java.RSDKSocial;

/**
 * Relay for social plugins, like UserWrapper: results go to RSDKSocial on the main thread.
 */
public class SocialWrapper {
    public static final int ACTION_RET_INIT_SUCCESS = 0;
    public static final int ACTION_RET_INVITE_FRIEND = 24;
    public static final int ACTION_RET_GET_FRIENDS = 26;
    public static final int ACTION_RET_GET_MYINFO = 29;

    public static void onActionResult(InterfaceSocial obj, final int curRet, final String curMsg) {
        PluginWrapper.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                RSDKSocial.onCallBack(curRet, curMsg);
            }
        });
    }
}
