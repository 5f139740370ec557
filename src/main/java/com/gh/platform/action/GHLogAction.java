/*
 * Uploads locally stored logs and crash reports, signed with the current timestamp. ghLogEvent
 * sends the lines GHIOUtil reads as code 502. sendCrashLog sends one crash record as native code
 * 501. A 501 reply reaching either response handler deletes the stored crash files. Both uploads
 * Base64-encode a JSON array and sign only the timestamp plus GHConfig.LOGIN_KEY, and getKeyHash
 * separately computes a hash of the app's signing certificate.
 */
package com.gh.platform.action;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.VolleyError;
import com.gh.core.GHApplication;
import com.gh.core.GHPostBean;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHIOUtil;
import com.gh.sdk.util.MD5;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GHLogAction extends GHAction {
    public GHLogAction(Context context) {
        super(context);
    }

    /**
     * Removes each entry listed directly in <external storage>/gamedreamer/<package>/ghcrash/.
     * listFiles returns null when the directory is missing, and then nothing is deleted.
     */
    public void deleteCrashLogFile() {
        String sdCardPath = Environment.getExternalStorageDirectory().toString() + File.separator;
        if (sdCardPath != null) {
            String crashPath = Environment.getExternalStorageDirectory().toString() + File.separator + "gamedreamer"
                    + File.separator + context.getPackageName() + File.separator + "ghcrash" + File.separator;
            File crashFile = new File(crashPath);
            File[] files = crashFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }


    }

    /**
     * Hashes each signing certificate with SHA-1 ("SHA") and Base64-encodes the digest;
     * Base64.DEFAULT adds a trailing newline. When there are several signatures, each one
     * overwrites hash, so the last one is returned. A lookup or digest failure returns the empty
     * string.
     */
    public String getKeyHash(Context context, String packageName) {
        String hash = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest messagedigest = MessageDigest.getInstance("SHA");
                messagedigest.update(signature.toByteArray());
                hash = Base64.encodeToString(messagedigest.digest(), Base64.DEFAULT);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hash;
    }

    /**
     * Sends nothing when the log is empty. Each line becomes one element of the JSON array, and
     * the array text is Base64-encoded. The request runs with error toasts, loading and service
     * handling all turned off.
     */
    public void ghLogEvent() {
        List<String> contentList = GHIOUtil.readLog(context);
        if (contentList.size() > 0) {
            JSONArray array = new JSONArray();
            for (String str : contentList) {
                array.add(str);

            }

            String content = Base64.encodeToString(array.toString().getBytes(), Base64.DEFAULT);
            String timestamp = System.currentTimeMillis() + "";
            String signature = MD5.getMD5(timestamp + GHConfig.LOGIN_KEY);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("content", content);
            map.put("timestamp", timestamp);
            map.put("signature", signature);
            GHPostBean ghPostBean = new GHPostBean(GHConfig.EVENT_LOG_URL, 502, map);
            ghPostBean.setHandlerError(false);
            ghPostBean.setShowLoading(false);
            ghPostBean.setHandlerService(false);
            ghPostBean.setShowErrorToast(false);
            jsonRequest(ghPostBean);
        }

    }

    /**
     * Lets the base class handle the reply first, then clears crash files once the 501 upload is
     * answered.
     */
    @Override
    public void jsonRequestHandle(JSONObject jsonObj, int type, int code, GHPostBean ghPostBean) {
        super.jsonRequestHandle(jsonObj, type, code, ghPostBean);
        switch (type) {
            case 501:
                deleteCrashLogFile();
                break;

            default:
                break;
        }

    }

    /**
     * The crash upload is marked native, so its reply can arrive here as well as in
     * jsonRequestHandle; both paths delete the files.
     */
    @Override
    public void nativeJsonRequestHandler(JSONObject jsonObj, int type, int code, GHPostBean ghPostBean) {
        super.nativeJsonRequestHandler(jsonObj, type, code, ghPostBean);
        switch (type) {
            case 501:
                deleteCrashLogFile();
                break;

            default:
                break;
        }
    }

    @Override
    public void requestFailed(VolleyError error, int type, GHPostBean ghPostBean) {
        super.requestFailed(error, type, ghPostBean);
    }

    /**
     * A missing user, role or server becomes an empty string, and the role lookup runs twice for
     * each of its two fields. The stack list is placed in the record as given, the record is
     * wrapped in a one-element JSON array and Base64-encoded, and errorid is fixed at "80000".
     */
    public void sendCrashLog(ArrayList<String> stack) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("type", "1");
        map.put("gamecode", GHAppInfo.getInstance().getGameCode(context));
        map.put("sdkVersion", GHApplication.getInstance().getVersionCode());
        map.put("gameVersion", GHAppInfo.getInstance().getVersion(context));
        map.put("platform", GHAppInfo.getInstance().getPlatform(context));
        map.put("model", android.os.Build.MODEL);
        map.put("modelOSVersion", android.os.Build.VERSION.RELEASE);
        map.put("time", System.currentTimeMillis() + "");
        String userid = GHAppInfo.getInstance().getUserInfo(context) != null
                ? GHAppInfo.getInstance().getUserInfo(context).getUserid()
                : "";
        map.put("userid", userid);
        map.put("roleid", GHAppInfo.getInstance().getRoleInfo(context, userid) != null
                ? GHAppInfo.getInstance().getRoleInfo(context, userid)
                .getRoleId()
                : "");
        map.put("rolename", GHAppInfo.getInstance().getRoleInfo(context, userid) != null
                ? GHAppInfo.getInstance().getRoleInfo(context, userid)
                .getRoleName()
                : "");
        map.put("servercode", GHAppInfo.getInstance().getServer(context) != null
                ? GHAppInfo.getInstance().getServer(context).getServercode()
                : "");
        map.put("errorid", "80000");
        map.put("steps", "");
        map.put("name", "");
        map.put("stack", stack);
        map.put("reason", "");
        JSONArray array = new JSONArray();
        array.add(map);
        String content = Base64.encodeToString(array.toString().getBytes(), Base64.DEFAULT);
        String timestamp = System.currentTimeMillis() + "";
        String sign = MD5.getMD5(timestamp + GHConfig.LOGIN_KEY);
        HashMap<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("content", content);
        bodyMap.put("timestamp", timestamp);
        bodyMap.put("signature", sign);
        GHPostBean bean = new GHPostBean(GHConfig.ERR_LOG_URL, 501, bodyMap);
        bean.setNative(true);
        bean.setHandlerError(false);
        bean.setShowLoading(false);
        jsonRequest(bean);
    }


}
