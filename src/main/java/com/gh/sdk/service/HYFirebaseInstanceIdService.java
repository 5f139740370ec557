/*
 * Runs when Firebase reports a refreshed instance token and forwards that token to AppsFlyer for
 * uninstall tracking and then to two SDK helpers. When getInstance returns null, it only logs a
 * message and forwards nothing.
 */
package com.gh.sdk.service;

import com.appsflyer.AppsFlyerLib;
import com.gh.sdk.util.GHControler;
import com.gh.sdk.util.GHUtil;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

//单实现用 onTokenRefresh 进行监听
public class HYFirebaseInstanceIdService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        FirebaseInstanceId instance = FirebaseInstanceId.getInstance();
        if(instance != null){
            String refreshedToken = instance.getToken();
            System.out.println("onTokenRefreshToken"+refreshedToken);
            //AppsFlyer 设置token 利于卸载监测
            AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), refreshedToken);
            // Both helpers get the same application context and token, GHUtil first and then
            // GHControler.
            GHUtil.sendFirebaseIdToken(getApplicationContext(), refreshedToken);
            GHControler.getInstance().sendFirebaseToken(getApplicationContext(), refreshedToken);
        }else {
            System.out.println("FirebaseInstanceId is null");
        }
    }
}
