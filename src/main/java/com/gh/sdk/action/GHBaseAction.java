/*
 * Provides the shared request pipeline for SDK actions: a subclass builds a request, calls post or
 * get, and gets the parsed outcome through its onSuccess or onError hook. After the hook runs,
 * every registered Observer is notified with one reused GHData that carries the request type, a
 * success flag and the shared result map. Requests sent as a GHHttpBody are counted per request
 * type, retried once after a transport failure, and reported to an error-log endpoint when they
 * fail twice or when the server answers with a code other than SUCCESS_CODE. The error report is
 * itself a GHHttpBody post of request type 501, and the reporting path skips that type.
 */
package com.gh.sdk.action;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.gh.sdk.GHLib;
import com.gh.sdk.app.GHAppInfo;
import com.gh.sdk.dto.GHData;
import com.gh.sdk.util.GHDebug;
import com.gh.sdk.http.GHHttp;
import com.gh.sdk.http.GHHttpBody;
import com.gh.sdk.plugin.GHPluginLoader;
import com.gh.sdk.util.GHConstants;
import com.gh.sdk.util.GHTimeUtil;
import com.gh.sdk.util.MD5;
import com.gh.sdk.util.NetUtils;
import com.gh.sdk.util.dto.GHResInfo;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GHBaseAction extends Observable {

  /**
   * Number of attempts a request type gets before its failure is passed on: a first try plus one
   * automatic retry.
   */
  public static final int MaxRetryCount = 2;
  public Context context;
  public GHHttp ghHttp;
  /**
   * Result map shared by every request of this action; subclasses refill it in their hooks, and
   * notifyHttp attaches it to data before observers are notified.
   */
  public Map<String, Object> map;
  /**
   * Server result code that counts as success; it resets the retry counter and suppresses the
   * error report.
   */
  public static int SUCCESS_CODE = 1000;
  /**
   * One GHData instance is reused for every notification, so observers receive the same object
   * each time.
   */
  private GHData data;
  /**
   * Attempt counters keyed by the decimal string of the request type, e.g. key "1" for request
   * type 1.
   */
  private Map<String, Integer> mapCount;

  public abstract void onSuccess(int type, GHData data, String resultContent);

  public abstract void onError(int requestType, GHData data, String errorContent);

  public GHBaseAction(Context context) {
    this.context = context;
    this.ghHttp = new GHHttp();
    this.data = new GHData();
    this.map = new HashMap<>();
    this.mapCount = new HashMap<>();
  }


  public void post(final GHHttpBody body) {
    GHDebug.debug(context, "请求requestType:" + body.getRequestType());
    GHDebug.debug(context, "请求url:" + body.getUrl());
    GHDebug.debug(context, "请求mapBody:" + body.getBodyMap());
    GHDebug.debugUrl(context, body.getUrl(), body.getBodyMap());
    addRetryCount(body.getRequestType());//添加请求次数
    data.setOther(body.getDataMap());

    ghHttp.post(body, new GHHttp.GHHttpCallback() {
      @Override
      public void onSuccess(int callbackType, String resultContent) {
        try {
          GHDebug.debug(context, resultContent);
          System.out.println("response:" + resultContent);
          JSONObject jsonObject = new JSONObject(resultContent);
          // A parsed reply counts as delivered even when its code is not SUCCESS_CODE; the
          // subclass inspects the code, and postHttpError reports such replies in the background.
          notifySuccess(callbackType, jsonObject.getInt("code"), resultContent);
          postHttpError(jsonObject.getInt("code"), body, resultContent);
        } catch (JSONException e) {
          e.printStackTrace();
          // A reply that is not JSON or has no integer code, or any JSONException escaping the
          // hooks, goes to the error path; other exceptions are only printed.
          notifyError(callbackType, resultContent);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onError(int callbackType, String resultContent) {
        super.onError(callbackType, resultContent);
        int retryCount = getRetryCount(body.getRequestType());
        // Trace: the first post sets the counter to 1, so a failure sees 1 and retries; the retry
        // raises the counter to 2, and a second failure sees 2 and ends here.
        if (retryCount == MaxRetryCount) {
          body.setShowRetry(true);
          notifyError(callbackType, resultContent);
          // 501 是错误日志上报请求本身
          if (body.getRequestType() != 501) {
            // Code 0 is never SUCCESS_CODE, so this always starts a background report.
            postHttpError(0, body, resultContent);
          }
        } else {
          body.setShowRetry(false);
          handlerRetry(body);
        }
      }
    });
  }

  /**
   * 请求，自定义post内容
   */
  public void post(String url, String body, final int httpType) {
    // No retry counting and no error reporting on this path: a transport failure goes straight to
    // notifyError.
    ghHttp.post(url, body, new GHHttp.GHHttpCallback() {
      @Override
      public void onSuccess(int type, String resultContent) {
        try {
          JSONObject jsonObject = new JSONObject(resultContent);
          notifySuccess(type, jsonObject.getInt("code"), resultContent);
        } catch (JSONException e) {
          e.printStackTrace();
          notifyError(type, resultContent);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onError(int type, String resultContent) {
        super.onError(type, resultContent);
        notifyError(type, resultContent);
      }
    }, httpType);
  }

  /**
   * get请求
   */

  public void get(String url, final int httpType) {
    // Handled like the custom post: parsed replies go to notifySuccess, and parse or transport
    // failures go to notifyError, without retries.
    ghHttp.get(url, new GHHttp.GHHttpCallback() {
      @Override
      public void onSuccess(int type, String resultContent) {
        try {
          JSONObject jsonObject = new JSONObject(resultContent);
          notifySuccess(type, jsonObject.getInt("code"), resultContent);
        } catch (JSONException e) {
          e.printStackTrace();
          notifyError(type, resultContent);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onError(int type, String resultContent) {
        super.onError(type, resultContent);
        notifyError(type, resultContent);
      }
    }, httpType);
  }


  /**
   * @param type 请求类型
   */
  public void notifySuccess(int type, int code, String resultContent) {
    if (code == SUCCESS_CODE) {
      // Only a SUCCESS_CODE reply resets the counter to 0, so the next post of this type starts
      // again at 1.
      clearRetryCount(type);//清空请求次数
    }
    onSuccess(type, data, resultContent);
    // isSuccess is true for any parsed reply, whatever its code; observers must check the code the
    // subclass put on data.
    notifyHttp(data, type, true);
  }

  /**
   * @param type 请求类型
   */
  public void notifyError(int type, String resultContent) {
    // The subclass hook runs first, so a message it puts into map is attached before observers are
    // notified.
    onError(type, data, resultContent);
    data.setData(map);
    notifyHttp(data, type, false);
  }

  public void notifyHttp(GHData data, int requestType, boolean isSuccess) {
    data.setRequestType(requestType);
    data.setSuccess(isSuccess);
    data.setData(map);
    // Without setChanged, Observable.notifyObservers does nothing.
    setChanged();
    notifyObservers(data);
  }

  public Map<String, Object> getEmptyMap() {
    // Clears and returns the shared map itself, so whatever a previous request left there is
    // dropped.
    map.clear();
    return map;
  }

  /**
   * 请求失败后重试，请求次数达到 MaxRetryCount 后才提示错误
   */
  private boolean addRetryCount(int requestType) {
    boolean isDone = false;

    if (mapCount.containsKey("" + requestType)) {
      int count = mapCount.get("" + requestType);
      // Reaching the limit starts a new sequence of attempts at 1; for example, a fresh post after
      // two failures finds 2 and resets to 1.
      if (count >= MaxRetryCount) {
        mapCount.put("" + requestType, 1);
        isDone = true;
      } else {
        mapCount.put("" + requestType, ++count);
      }
    } else {
      mapCount.put("" + requestType, 1);
    }
    return isDone;
  }

  private void clearRetryCount(int requestType) {
    if (mapCount.containsKey("" + requestType)) {
      // Resets the counter to 0 instead of removing the key; addRetryCount then moves 0 to 1 on
      // the next post, the same as a missing key.
      mapCount.put("" + requestType, 0);
    }
  }

  private int getRetryCount(int requestType) {
    // A type that was never posted reads as 1, a first attempt.
    int retryCount = 1;
    if (mapCount.containsKey("" + requestType)) {
      retryCount = mapCount.get("" + requestType);
    }
    return retryCount;
  }

  private void handlerRetry(GHHttpBody body) {
    // Resends the same body object, which passes through addRetryCount again.
    post(body);
  }

  public void postHttpError(int resultCode, final GHHttpBody body, final String responseContent) {
    // Type 501 is the error report itself, so its failures and non-success replies are never
    // reported again.
    if (resultCode != SUCCESS_CODE && body.getRequestType() != 501) {
      new Thread(new Runnable() {
        @Override
        public void run() {
          sendHttpError(body, responseContent);
        }
      }).start();
    }
  }

  /**
   * 发送上报错误信息请求
   */
  public void sendHttpError(GHHttpBody body, String resultContent) {
    Map infoHashMap = new HashMap<>();
    // Collects the declared fields of android.os.Build by reflection as name-to-string pairs; a
    // field whose read or toString throws is skipped.
    Field[] fields = android.os.Build.class.getDeclaredFields();
    for (Field field : fields) {
      try {
        field.setAccessible(true);
        infoHashMap.put(field.getName(), field.get(null).toString());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    GHResInfo info = GHPluginLoader.getInstance().getResInfo(context);
    String gameCode = info.getGameCode();
    String platform = info.getPlatform();
    String sdkVersion = GHLib.getInstance().getConfigSP(context).getSdkVersion() + "";
    String gameVersion = GHAppInfo.getSDKVersion(context);

    GHLib.getInstance().getLanguage(context);
    String timeStamp = GHTimeUtil.getTimestamp();

    // This local map shadows the shared result field and holds only the report payload.
    HashMap<String, String> map = new HashMap<>();
    map.put("type", "-1"); // 日志类型 type=-1 是错误日志
    map.put("gamecode", gameCode);
    map.put("sdkVersion", sdkVersion);
    map.put("gameVersion", gameVersion);
    map.put("platform", platform);

    map.put("model", android.os.Build.MODEL);
    map.put("modelOSVersion", android.os.Build.VERSION.RELEASE);

    map.put("time", timeStamp);

    String userId = "";
    if(null != GHLib.getInstance().getUserInfo(context)) {
        userId = GHLib.getInstance().getUserInfo(context).getUserid();
    }
    map.put("userid", userId);

    String roleId = "";
    if(null != GHLib.getInstance().getRoleInfo(context, userId)) {
        roleId = GHLib.getInstance().getRoleInfo(context, userId).getRoleId();
    }
    map.put("roleid", roleId);

    String roleName = "";
    if(null != GHLib.getInstance().getRoleInfo(context, userId)) {
        roleName = GHLib.getInstance().getRoleInfo(context, userId).getRoleName();
    }
    map.put("rolename", roleName);

    String serverCode = "";
    map.put("servercode", serverCode);

    String errorId = "" + body.getRequestType();

    map.put("errorid", errorId);
    map.put("steps", "");
    map.put("urlid", "" + body.getRequestType());
    map.put("url", body.getUrl());

    String postContent = JSON.toJSONString(body.getBodyMap());
    map.put("postContent", postContent);// 请求的内容
    map.put("resultContent", resultContent);// 响应的内容
    map.put("modelIDFA", "");

    String networkType = "" + NetUtils.getNetworkType(context);
    map.put("networkType", networkType);

    // Build values are merged last, so a Build field with the same name as a key above would
    // replace it.
    map.putAll(infoHashMap);

    JSONArray jsonArray = new JSONArray();
    jsonArray.add(map);

    String errotLog = jsonArray.toString();

    // Base64.DEFAULT inserts line breaks into the encoded text.
    errotLog = Base64.encodeToString(errotLog.getBytes(), Base64.DEFAULT);
    // The signature is the MD5 of the timestamp followed by a fixed salt string, and the same
    // timestamp is sent next to it.
    String signatureLog = timeStamp + "YOUR_SIGNATURE_SALT";

    String signature = MD5.getMD5(signatureLog);

    Map<String, String> mapBody = new HashMap<>();
    mapBody.put("timestamp", timeStamp);
    mapBody.put("signature", signature);
    mapBody.put("content", errotLog);

    GHHttpBody httpBody = new GHHttpBody();
    httpBody.setUrl(GHConstants.ERR_LOG_URL);
    // Type 501 keeps postHttpError from reporting this request, but post still retries it once
    // after a transport failure.
    httpBody.setRequestType(501);
    httpBody.setBodyMap(mapBody);
    httpBody.setShowRetry(false);
    httpBody.setHandlerService(false);

    post(httpBody);
  }
}
