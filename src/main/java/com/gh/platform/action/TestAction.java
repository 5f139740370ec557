/*
 * Exercises the request pipeline against fixed endpoints and hard-coded values: a bare post, a
 * signed config check, a native-flagged question request, a guest login, and a native runnable
 * that reads the advertising ID. Replies are only logged. nativeJsonRequestHandler reads back the
 * "test" entry that testQuestion put on the bean and then calls changedNativeData. nativeHandle
 * logs the "mac" entry that the runnable in testNative stores through setData.
 */
package com.gh.platform.action;

import android.content.Context;

import com.android.volley.VolleyError;
import com.gh.core.GHBaseActionV2;
import com.gh.core.GHPostBean;
import com.gh.ghinfo.GHInfo;
import com.gh.platform.dto.GHTourLogin;
import com.gh.platform.util.GHConfig;
import com.gh.sdk.util.GHLog;
import com.gh.sdk.util.GHTimeUtil;
import com.gh.sdk.util.MD5;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class TestAction extends GHAction {

    public TestAction(Context context) {
        super(context);
    }

    public TestAction(Context context, String tag) {
        super(context);
    }

    @Override
    public void requestFailed(VolleyError error, int type, GHPostBean bean) {
    }

    @Override
    public void jsonRequestHandle(JSONObject response, int type, int code, GHPostBean bean) {

        GHLog.log("jsonRequestHandle，code:" + code);

    }

    public void test() {
        // No body map is attached; only the URL and type 9999 are set.
        GHPostBean bean = new GHPostBean("http://errorlog.studio.example/errorlog/sd", 9999);
        jsonRequest(bean);
    }

    public void testCheck() {
        HashMap<String, String> map = new HashMap<String, String>();
        String timestamp = GHTimeUtil.getTimestamp();
        // The signed text is a fixed literal followed by the timestamp and GHConfig.LOGIN_KEY, so
        // editing the map values below leaves the signature unchanged.
        String signature = MD5.getMD5("11SKTHgpandroid" + timestamp + GHConfig.LOGIN_KEY);
        String gamecode = "SKTH";
        map.put("gamecode", gamecode);
        map.put("sdkVersion", "1");
        map.put("version", "1");
        map.put("platform", "gp");
        map.put("comefrom", "android");
        map.put("timestamp", timestamp);
        map.put("signature", signature);
        GHPostBean bean = new GHPostBean("http://data.portal.example/mobile/get/config", 1009, map);
        jsonRequest(bean);
    }

    public void testQuestion() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sessionId", "000000");
        map.put("gamecode", "SKTH");
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("test", "testData");
        // The data map travels on the bean, not in the request body; nativeJsonRequestHandler
        // fetches its "test" value from bean.getData(), so that handler depends on this setData
        // call.
        GHPostBean bean = new GHPostBean("http://customer.portal.example/gameQuestion/question/list.do", 0, map);
        bean.setData(data);
        bean.setNative(true);
        jsonRequest(bean);
    }

    public void testTourLogin() {
        HashMap<String, String> map = new HashMap<String, String>();
        String machineid = GHInfo.getInstance().getMachineID(context);
        GHLog.log(machineid);
        // This uses raw epoch milliseconds instead of GHTimeUtil.getTimestamp. The signature order
        // is machine ID, a fixed literal, timestamp, then login key.
        String timestamp = System.currentTimeMillis() + "";
        String signature = MD5.getMD5(machineid + "SKTHghandroid" + timestamp + GHConfig.LOGIN_KEY);
        map.put("machineid", machineid);
        map.put("gamecode", "SKTH");
        map.put("sitecode", "gh");
        map.put("comefrom", "android");
        map.put("timestamp", timestamp);
        map.put("signature", signature);
        GHPostBean bean = new GHPostBean(GHConfig.TEST_TOUR_LOGIN_URL, 101);
        bean.setNative(false);
        bean.setBodyMap(map);
        bean.setClazz(GHTourLogin.class);
        jsonRequest(bean);
    }

    public void testNative() {
        GHBaseActionV2.GHNativeRunnable nativeRunnable = new GHBaseActionV2.GHNativeRunnable() {

            @Override
            public void nativeMethod() {
                // AdvertisingIdClient.getAdvertisingIdInfo blocks and must not run on the main
                // thread. Each caught exception is only printed, which leaves "mac" unset, so
                // nativeHandle then logs null.
                try {
                    setData("mac", AdvertisingIdClient.getAdvertisingIdInfo(TestAction.this.context).getId());
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }
            }
        };
        nativeRequest(nativeRunnable, 0);
    }

    @Override
    public void nativeJsonRequestHandler(JSONObject response, int type, int code, GHPostBean bean) {
        GHLog.log("jsonRequestHandle，code:" + code);
        // This relies on the bean still carrying the data map set in testQuestion.
        Object text = bean.getData().get("test");
        GHLog.log("testData:" + text);
        changedNativeData(type, true);
    }

    @Override
    public void nativeHandle(HashMap<String, Object> data) {
        GHLog.log("mac:" + data.get("mac"));
    }

}
