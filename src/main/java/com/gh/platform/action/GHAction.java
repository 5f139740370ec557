/*
 * Abstract base for the SDK's network actions, adding loading views, error recovery and log
 * uploads to the request hooks it overrides. A Volley failure passes from handlerVolleyError to
 * checkVolleyError, which maps the error type to a string resource name and posts it through
 * sendError to handlerError. The handler then resends the request, shows a retry dialog or shows a
 * toast, depending on the bean's flags and retry count. codeHandle uploads an error log for any
 * reply whose code differs from default_code. handlerLogEvent and addLogEvent hand events to
 * GHLog.addLogEvent and upload every line GHIOUtil.readLog returns in one signed request.
 */
package com.gh.platform.action;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.gh.core.GHApplication;
import com.gh.core.GHBaseActionV2;
import com.gh.core.GHPostBean;
import com.gh.ghinfo.GHInfo;
import com.gh.platform.app.GHApp;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.dialog.GHLoadingTips;
import com.gh.platform.dialog.GHRetryDialog;
import com.gh.platform.dto.GHLogDto;
import com.gh.platform.dto.GHUserServer;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHHandlerCallback;
import com.gh.platform.util.GHIOUtil;
import com.gh.sdk.util.GHLog;
import com.gh.sdk.util.GHToast;
import com.gh.sdk.util.MD5;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.gh.sdk.sp.GHConfigSharedPreferences;
import com.gh.sdk.util.GHDebug;
import com.gh.sdk.util.ResLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 公共的基础业务类，用于执行网络请求
 */
public abstract class GHAction extends GHBaseActionV2 {

    /**
     * Created only when setContext receives an Activity, so showing or cancelling loading does
     * nothing for other contexts.
     */
    private GHLoadingTips mGHLoadingTips;//loading
    /**
     * Reply code that counts as success; codeHandle, subclasses and the event-log cleanup all
     * compare against it.
     */
    protected int default_code = 1000;//默认状态码
    /**
     * The three "what" values that handlerError dispatches on; each must stay distinct.
     */
    private int errorWhat = 0x1;
    private int showLoadingWhat = 0x2;
    private int cancelLoadingWhat = 0x3;


    /**
     * 构造方法
     */
    public GHAction(Context context) {
        super(context);
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates the action; posting here moves dialogs, toasts and loading changes onto that thread.
     */
    private Handler handlerError = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == showLoadingWhat) {
                handlerShowLoading();//展示loading
            } else if (what == cancelLoadingWhat) {
                handlerCancelLoading();//取消loading
            } else if (what == errorWhat) {//失败
                // The map comes from sendError, which fills exactly these three keys.
                HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                int code = (int) map.get("errorCode");
                String error = (String) map.get("errorName");
                final GHPostBean bean = (GHPostBean) map.get("errorBean");
                StringBuilder stringBuilder = new StringBuilder(ResLoader.getString(context,
                        error));
                // A code of -1 means no HTTP response arrived, so only the request id is shown:
                // urlid 801 gives " (code:801)", while an HTTP 500 gives " (code:801 500)".
                if (code == -1) {
                    stringBuilder.append(" (code:" + bean.getUrlid() + ")");
                } else {
                    stringBuilder.append(" (code:" + bean.getUrlid() + " " + code + ")");
                }
                // Once the bean's retry count reaches MaxRetryCount the user is told; below that,
                // the request is resent silently when the bean allows error handling.
                if (bean.getRetryCount() == MaxRetryCount) {
                    if (bean.isHandlerService() && bean.isShowRetry()) {
                        GHRetryDialog ghRetryDialog = new GHRetryDialog(context, stringBuilder.toString());
                        ghRetryDialog.setOnRetryClick(new GHRetryDialog.onRetryClick() {
                            @Override
                            public void onRetry() {
                                // Tapping retry resends the same bean object.
                                jsonRequest(bean);
                            }
                        });
                        ghRetryDialog.show();
                    } else {
                        if (bean.isShowErrorToast()) {
                            GHToast.showToast(context, stringBuilder.toString());
                        }
                    }
                } else {
                    if (bean.isHandlerError()) {
                        jsonRequest(bean);
                    }
                }
            }
        }
    };

    /**
     * 展示loading
     */
    @Override
    public void handlerShowLoading() {
        super.handlerShowLoading();
        if (mGHLoadingTips != null) {
            mGHLoadingTips.show();
        }
    }

    /**
     * 消失loading
     */
    @Override
    public void handlerCancelLoading() {
        super.handlerCancelLoading();
        if (mGHLoadingTips != null) {
            mGHLoadingTips.cancel();
        }
    }

    /**
     * 初始化
     */
    public void setContextInit(Context context) {
        // Sets the context without going through setContext, so no loading view is created.
        this.context = context;
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        if (context instanceof Activity) {
            mGHLoadingTips = new GHLoadingTips(context);
        }
    }

    /**
     * 发送loading消息
     */
    private void sendLoading(int what) {
        // Routes show and cancel through handlerError so that they run on the handler's thread.
        Message obtain = handlerError.obtainMessage(what);
        handlerError.sendMessage(obtain);
    }

    /**
     * 打印响应数据
     */
    @Override
    public void handlerResponse(JSONObject responseJson) {
        super.handlerResponse(responseJson);
        GHDebug.debug(context, "请求response:" + responseJson);

    }

    /**
     * 打印url
     */
    @Override
    public void handlerUrl(String url, HashMap<String, String> bodyMap) {
        super.handlerUrl(url, bodyMap);
        GHDebug.debugUrl(context, url, bodyMap);
    }


    /**
     * token失效，做相应操作
     */
    @Override
    public void handlerTokenInvaild(int urlid, HashMap<String, Object> bodyMap) {
        super.handlerTokenInvaild(urlid, bodyMap);
        // Request id 104 goes to the free-login hook that subclasses can override, and 101, 102
        // and 402 are left alone. For any other request id, an invalid token calls
        // GHApp.logoutSdk, sends code 11 through GHHandlerCallback and calls finishActivitys.
        if (urlid == 104) {
            handlerFreeLoginTokenInvaild(urlid, bodyMap);
        } else if (urlid != 102 && urlid != 101 && urlid != 402) {
            GHApp.logoutSdk(context);
            GHHandlerCallback.getInastance().callback(11, "");
            GHApplication.getInstance().finishActivitys();
        }
    }

    /**
     * token失效，做相应操作
     */
    public void handlerFreeLoginTokenInvaild(int urlid, HashMap<String, Object> bodyMap) {

    }

    /**
     * 打印请求参数
     */
    @Override
    public void handlerParams(GHPostBean bean) {
        super.handlerParams(bean);
        GHDebug.debug(context, "请求的code: " + bean.getUrlid());
        GHDebug.debug(context, "请求的url：" + bean.getUrl());
        GHDebug.debug(context, "请求的BodyMap：" + bean.getBodyMap());
        GHDebug.debug(context, "请求的HeaderMap: " + bean.getHeaderMap());
    }

    /**
     * 请求回调
     */
    @Override
    public void jsonRequestHandle(JSONObject response, int urlid, int code, GHPostBean bean) {
    }

    /**
     * 请求失败
     */
    @Override
    public void requestFailed(VolleyError error, int urlid, GHPostBean bean) {
        GHLog.log("");
    }

    /**
     * 网络错误：交给错误处理（重试、重试对话框或提示）
     */
    @Override
    public void handlerVolleyError(VolleyError error, int urlid, GHPostBean bean) {
        super.handlerVolleyError(error, urlid, bean);
        // Keeps the base handling, then queues the error for the user on handlerError.
        checkVolleyError(error, bean);
    }

    /**
     * 错误处理
     */
    private void checkVolleyError(VolleyError error, GHPostBean bean) {
        String errorStr;
        String networkError = "gh_network_response_error";
        String serverError = "gh_network_response_server_error";
        String timeoutError = "gh_network_response_timeout_error";
        String dataError = "gh_network_response_data_error";

        int networkCode = -1;
        // Nothing is reported for a null error or when the context has no resources, because the
        // message text is a resource lookup.
        if (error == null) {
            return;
        }
        if (context.getResources() == null) {
            return;
        }
        NetworkResponse networkResponse = error.networkResponse;
        if (networkResponse != null) {
            networkCode = networkResponse.statusCode;
        }

        // ServerError and AuthFailureError share the server message; anything unmatched, such as a
        // connection error, falls to the generic network message.
        if (error instanceof ServerError) {
            errorStr = serverError;
        } else if (error instanceof AuthFailureError) {
            errorStr = serverError;
        } else if (error instanceof TimeoutError) {
            errorStr = timeoutError;
        } else if (error instanceof ParseError) {
            errorStr = dataError;
        } else {
            errorStr = networkError;
        }
        // The code is the HTTP status, or -1 when there was no response.
        sendError(networkCode, errorStr, bean);
    }

    /**
     * 发送错误消息
     */
    private void sendError(int code, String errorStr, GHPostBean bean) {
        HashMap<String, Object> map = new HashMap<>();
        // These keys must match what handlerError reads back.
        map.put("errorCode", code);
        map.put("errorName", errorStr);
        map.put("errorBean", bean);

        Message obtain = handlerError.obtainMessage(errorWhat, map);
        handlerError.sendMessage(obtain);
    }

    public int getDefault_code() {
        return default_code;
    }


    public void setDefault_code(int default_code) {
        this.default_code = default_code;
    }

    /**
     * 处理请求码
     */
    @Override
    public void codeHandle(int code, String responseStr, GHPostBean bean) {
        // Skipping urlid 501 keeps a failing error-log upload, which itself uses 501, from logging
        // its own failure again.
        if (code != default_code && bean.getUrlid() != 501) {
            //上传错误日志
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("type", "3");//错误日志
            dataMap.put("gamecode", GHAppInfo.getInstance().getGameCode(context));
            dataMap.put("sdkVersion", GHApplication.getInstance().getVersionCode());//sdk 版本
            dataMap.put("gameVersion", GHAppInfo.getInstance().getVersion(context));//游戏版本号
            dataMap.put("platform", GHAppInfo.getInstance().getPlatform(context));//游戏安装平台
            dataMap.put("model", Build.MODEL);
            dataMap.put("modelOSVersion", Build.VERSION.RELEASE);

            dataMap.put("time", System.currentTimeMillis() + "");
            // Missing user, role or server data become empty strings so that the log is still
            // sent.
            String userid = GHAppInfo.getInstance().getUserInfo(context) != null ? GHAppInfo.getInstance().getUserInfo(context).getUserid() : "";

            dataMap.put("userid", userid);//用户id
            GHRoleIdInfo roleInfo = GHAppInfo.getInstance().getRoleInfo(context, userid);

            dataMap.put("roleid", roleInfo != null ? roleInfo.getRoleId() : "");//角色编号
            dataMap.put("rolename", roleInfo != null ? roleInfo.getRoleName() : "");//角色名
            dataMap.put("servercode", GHAppInfo.getInstance().getServer(context) != null ? GHAppInfo.getInstance().getServer(context).getServercode() : "");
            // Request id and code are joined without a separator, e.g. 801 and 1003 give
            // "8011003".
            dataMap.put("errorid", bean.getUrlid() + "" + code);
            dataMap.put("steps", "");

            dataMap.put("urlid", bean.getUrlid() + "");
            dataMap.put("url", bean.getUrl());
            // postContent is the failed request's body map as fastjson JSON.
            dataMap.put("postContent", com.alibaba.fastjson.JSON.toJSONString(bean.getBodyMap()));
            dataMap.put("resultContent", responseStr);
            dataMap.put("modelIDFA", GHInfo.getInstance().getMachineID(context));

            JSONArray jsonArray = new JSONArray();
            jsonArray.add(dataMap);
            // The single entry is wrapped in a JSON array and Base64-encoded; Base64.DEFAULT
            // inserts line breaks into long output.
            String content = Base64.encodeToString(jsonArray.toString().getBytes(), Base64.DEFAULT);

            String timestamp = System.currentTimeMillis() + "";
            // The signature is MD5.getMD5 of the timestamp followed by LOGIN_KEY, so the timestamp
            // and signature must be sent as a pair.
            String signature = MD5.getMD5(timestamp + GHConfig.LOGIN_KEY);

            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("content", content);
            paramsMap.put("timestamp", timestamp);
            paramsMap.put("signature", signature);

            GHPostBean logBean = new GHPostBean(GHConfig.ERR_LOG_URL, 501, paramsMap);
            // All dialog, toast, loading and retry handling is turned off so that a failed log
            // upload never reaches the user.
            logBean.setNative(true);
            logBean.setShowLoading(false);
            logBean.setHandlerError(false);
            logBean.setHandlerService(false);
            logBean.setShowErrorToast(false);

            //请求上传数据
            jsonRequest(logBean);
        }
        //上传成功删除
        if (bean.getUrl().equalsIgnoreCase(GHConfig.EVENT_LOG_URL) && code == default_code) {
            // Runs only after a successful reply to the event upload that addLogEvent sends to
            // EVENT_LOG_URL.
            GHIOUtil.addLogToFile(context, false, "");
        }
    }

    /**
     * 事件上报的处理
     */
    public void handlerLogEvent(final Object eventCode, final Map<String, Object> map) {
        final GHLogDto logDto = new GHLogDto();

        // User, role and server details are read on the caller's thread before the upload thread
        // starts; missing values become empty strings.
        GHInfoUser userInfo = GHAppInfo.getInstance().getUserInfo(context);
        final String userid = userInfo != null ? userInfo.getUserid() : "";
        String sessid = userInfo != null ? userInfo.getSessionid() : "";//用户的sessionId

        final GHRoleIdInfo roleInfo = GHAppInfo.getInstance().getRoleInfo(context, userid);
        String roleid = roleInfo != null ? roleInfo.getRoleId() : "";//用户的roleid
        String roleName = roleInfo != null ? roleInfo.getRoleName() : "";
        String roleLevel = roleInfo != null ? roleInfo.getLevel() : "";
        GHUserServer server = GHAppInfo.getInstance().getServer(context);
        String servercode = server != null ? server.getServercode() : "";

        logDto.setUserid(userid);
        logDto.setRoleid(roleid);
        logDto.setRoleLevel(roleLevel);
        logDto.setRolename(roleName);
        logDto.setSessid(sessid);
        logDto.setServercode(servercode);


        // Writing and uploading run on a new thread for each event.
        new Thread(new Runnable() {
            @Override
            public void run() {
                addLogEvent(context, eventCode, map, logDto);
            }
        }).start();


    }

    /**
     * 写入事件日志并上报
     */
    public void addLogEvent(final Context context, final Object eventCode, final Map<String, Object> map, GHLogDto logDto) {
        // A null map records the event without extra fields.
        if (map != null) {
            GHLog.addLogEvent(context, eventCode, map, logDto);
        } else {
            GHLog.addLogEvent(context, eventCode, logDto);
        }
        // Every stored line is read back, so each upload resends all stored events, not just the
        // new one; each line must parse as a JSON object.
        List<String> strings = GHIOUtil.readLog(context);
        if (strings.size() > 0) {
            final JSONArray jsonArray = new com.alibaba.fastjson.JSONArray();
            for (String s : strings) {
                jsonArray.add(JSON.parseObject(s));
            }

            final String content = Base64.encodeToString(jsonArray.toJSONString().getBytes(), Base64.DEFAULT);

            final String timestamp = System.currentTimeMillis() + "";
            final String signature = MD5.getMD5(timestamp + GHConfig.LOGIN_KEY);

            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("content", content);
            paramsMap.put("timestamp", timestamp);
            paramsMap.put("signature", signature);

            // 502 marks the event upload; codeHandle calls GHIOUtil.addLogToFile when a reply to
            // EVENT_LOG_URL carries default_code.
            GHPostBean logBean = new GHPostBean(GHConfig.EVENT_LOG_URL, 502, paramsMap);
            logBean.setHandlerError(false);
            logBean.setShowLoading(false);
            logBean.setHandlerService(false);
            logBean.setShowErrorToast(false);
            logBean.setNative(true);
            jsonRequest(logBean);

        }
    }

    public void setLoginStatus() {
        // Stores a logged-in flag of true through GHConfigSharedPreferences.
        GHConfigSharedPreferences preferences = new GHConfigSharedPreferences(context);
        preferences.setLoginStatus(true);
    }
}
