/*
 * Requests version and feature configuration from the server and turns the reply into a
 * GHVersionInfo for observers. checkVersion gathers the game code, SDK and game versions,
 * platform, language, network type and a signed timestamp, then posts them as request type 1
 * through the base class, which handles retries and error reports. On a SUCCESS_CODE reply,
 * onSuccess puts the parsed GHVersionInfo into the shared map under key versionInfo. Along the way
 * it stores several switches in the config store: isShowFb, the assigned language, the notice URL,
 * and the refund and comment switches. Failures put a localized message under key message instead.
 */
package com.gh.sdk.action;

import android.content.Context;
import android.text.TextUtils;

import com.gh.sdk.GHLib;
import com.gh.sdk.app.GHAppInfo;
import com.gh.sdk.dto.GHData;
import com.gh.sdk.dto.GHVersionInfo;
import com.gh.sdk.http.GHHttpBody;
import com.gh.sdk.util.GHTimeUtil;
import com.gh.sdk.util.MD5;
import com.gh.sdk.util.NetUtils;
import com.gh.sdk.util.ResLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GHCheckVersionAction extends GHBaseAction {

    public GHCheckVersionAction(Context context) {
        super(context);
    }

    public void checkVersion(){
        Map map = new HashMap();
        //1、读取游戏code
        String gameCode = ResLoader.getString(context,"game_code");
        //2、获取SDK版本号
        String sdkVersion = GHLib.getInstance().getConfigSP(context).getSdkVersion()+"";
        //3、获取游戏版本号
        String versionName = GHAppInfo.getSDKVersion(context);
        //4、获取渠道号
        String platForm = ResLoader.getString(context,"platform");
        //5、获取语言
        String language = GHLib.getInstance().getLanguage(context);
        //6、获取MD5
        String timeStamp = GHTimeUtil.getTimestamp();

        // The digest covers versionName, sdkVersion, gameCode, platform, the literal android, the
        // timestamp and a fixed salt, concatenated in that order. language and networkType are
        // sent but not signed, and the timestamp sent must be the one used here.
        String sign = versionName+sdkVersion+gameCode+platForm + "android" + timeStamp + "YOUR_SIGNATURE_SALT";
        String signMd5 = MD5.getMD5(sign);


        map.put("gamecode", gameCode);
        map.put("sdkVersion", sdkVersion);
        map.put("version", versionName);
        map.put("platform", platForm);
        map.put("comefrom", "android");
        map.put("language", language);

        map.put("timestamp", timeStamp);
        map.put("signature", signMd5);

        // 网络类型
        String networkType = "" + NetUtils.getNetworkType(context);
        map.put("networkType", networkType);

        GHHttpBody body = new GHHttpBody();
        // 1 为版本检查请求
        body.setRequestType(1);
        body.setUrl("https://data.game-sdk.example/mobile/get/config");
        body.setBodyMap(map);

        // Goes through the counted path, so a transport failure is retried once and then reported.
        post(body);
    }

    @Override
    public void onSuccess(int type, GHData data, String resultContent) {
        System.out.println("onSuccess:"+resultContent);
        // Clearing the shared map first keeps the previous reply's versionInfo or message from
        // reaching observers.
        Map<String, Object> map = getEmptyMap();
        // Only request type 1 is parsed; any other type leaves the map empty.
        if (type == 1) {
            try {
                JSONObject jsonObject = new JSONObject(resultContent);
                int resultCode = jsonObject.getInt("code");
                String resultMessage = jsonObject.getString("message");

                // The raw code is kept on data because the base class marks every parsed reply as
                // a success; observers tell a rejected check apart by this code.
                data.setCode(resultCode);

                if (resultCode == SUCCESS_CODE) {
                    GHVersionInfo versionInfo = new GHVersionInfo();

                    // getInt and getString throw when a key is missing, so each field read without
                    // a has check is required. A missing one jumps to the catch below, and config
                    // values already written stay written.
                    JSONObject dataJsonObject = jsonObject.getJSONObject("data");

                    int packageUpdate = dataJsonObject.getInt("packageUpdate");
                    versionInfo.setPackageUpdate(packageUpdate);

                    int showPackageUpdateView = dataJsonObject.getInt("showPackageUpdateView");
                    versionInfo.setShowPackageUpdateView(showPackageUpdateView);

                    String updateContent = dataJsonObject.getString("updateContent");
                    // Example: with packageUpdate 1 and showPackageUpdateView 0, an empty text
                    // falls back to the default update text; only both flags at 1 select the
                    // prompt text.
                    if(TextUtils.isEmpty(updateContent)){
                        if(1 == packageUpdate && 1 == showPackageUpdateView){
                            updateContent = ResLoader.getString(context, "gh_prompt_content");
                        }else{
                            updateContent = ResLoader.getString(context, "gh_version_update_default");
                        }
                    }
                    versionInfo.setUpdateContent(updateContent);

                    if(dataJsonObject.has("packageUrl")){
                        String packageUrl = dataJsonObject.getString("packageUrl");
                        versionInfo.setPackageUrl(packageUrl);
                    }

                    int newestPackageVersion = dataJsonObject.getInt("newestPackageVersion");
                    versionInfo.setNewestPackageVersion(newestPackageVersion);

                    int isShowFb = dataJsonObject.getInt("isShowFb");
                    versionInfo.setIsShowFb(isShowFb);
                    GHLib.getInstance().getConfigSP(context).setIsShowFb(isShowFb);

                    int sdkNewestVersion = dataJsonObject.getInt("sdkNewestVersion");
                    versionInfo.setSdkNewestVersion(sdkNewestVersion);

                    int sdkUpdate = dataJsonObject.getInt("sdkUpdate");
                    versionInfo.setSdkUpdate(sdkUpdate);
                    // The SDK download fields are read only when sdkUpdate is 1 and a URL is
                    // present; sdkFileKey, fileName and fileSize are then required.
                    if(sdkUpdate == 1 && dataJsonObject.has("sdkUpdateUrl")){
                        String sdkUpdateUrl = dataJsonObject.getString("sdkUpdateUrl");

                        String sdkFileKey = dataJsonObject.getString("sdkFileKey");
                        String sdkFilename = dataJsonObject.getString("fileName");
                        long fileSize = dataJsonObject.getLong("fileSize");

                        versionInfo.setSdkUpdateUrl(sdkUpdateUrl);
                        versionInfo.setSdkFileKey(sdkFileKey);
                        versionInfo.setFilename(sdkFilename);
                        versionInfo.setFileSize(fileSize);
                    }


                    //是否指定语言
                    int isAppointLanguage = dataJsonObject.getInt("isAppointLanguage");
                    versionInfo.setIsAppointLanguage(isAppointLanguage);
                    // When the server assigns no language, any previously stored one is removed.
                    if (isAppointLanguage == 1) {
                        String appointLanguage = dataJsonObject.getString("language");
                        versionInfo.setLanguage(appointLanguage);
                        // 指定语言
                        GHLib.getInstance().getConfigSP(context).setLanguage(appointLanguage);
                    } else {
                        GHLib.getInstance().getConfigSP(context).removeLanguage();
                    }

                    // 公告相关
                    int showNotice = dataJsonObject.getInt("showNotice");
                    versionInfo.setShowNotice(showNotice);
                    // The notice URL is stored only when the reply contains it; otherwise the
                    // stored value is left as it was.
                    if (dataJsonObject.has("noticeUrl")) {
                        String noticeUrl = dataJsonObject.getString("noticeUrl");
                        versionInfo.setNoticeUrl(noticeUrl);
                        GHLib.getInstance().getConfigSP(context).setNoticeUrl(noticeUrl);
                    }

                    //退款功能开关
                    if(dataJsonObject.has("refundOn")) {
                        int refundOn = dataJsonObject.getInt("refundOn");
                        if (refundOn == 1) {
                          GHLib.getInstance().getConfigSP(context).setRefundEnable(true);
                        } else {
                          GHLib.getInstance().getConfigSP(context).setRefundEnable(false);
                        }
                    }
                    else {
                      GHLib.getInstance().getConfigSP(context).setRefundEnable(false);
                    }

                    //评论功能开关
                    if(dataJsonObject.has("commentOn")) {
                      int commentOn = dataJsonObject.getInt("commentOn");
                      if (commentOn == 1) {
                        GHLib.getInstance().getConfigSP(context).setCommentOn(true);
                      } else {
                        GHLib.getInstance().getConfigSP(context).setCommentOn(false);
                      }
                    }
                    else {
                      GHLib.getInstance().getConfigSP(context).setCommentOn(false);
                    }

                    map.put("versionInfo", versionInfo);
                } else {
                    map.put("message", ResLoader.getString(context, "gh_update_error_content"));
                }
            } catch(Exception e) {
                e.printStackTrace();
                // Code 0 tells observers the reply could not be parsed, whatever code the server
                // sent.
                data.setCode(0);
                map.put("message", ResLoader.getString(context, "gh_update_error_content"));
            }
        }
    }

    @Override
    public void onError(int requestType, GHData data, String resultContent) {
        // Runs before notifyError attaches the shared map, so observers find this message under
        // key message.
        map.put("message", ResLoader.getString(context, "gh_update_error_content"));
    }
}
