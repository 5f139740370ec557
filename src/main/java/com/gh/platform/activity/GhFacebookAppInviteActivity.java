/*
 * Shows the Facebook App Invite dialog and reports how it ended to the caller as a JSON string
 * with "code" and "msg" keys. init parses the invite settings from the "PROXY_INTENT_DATA" extra
 * and rejects a missing app link. It then builds the content and registers a callback before
 * showing the dialog. Every outcome goes through handlerCallback with type 15 and then finishes
 * the activity: 200 on success, 302 on cancel, 300 or 301 on error, 303 when the dialog cannot
 * show and 400 without an app link. onActivityResult forwards the dialog's result to the callback
 * manager so the registered callback fires.
 */
package com.gh.platform.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.gh.sdk.dto.GHData;
import com.gh.platform.view.GHBaseActivity;
import com.gh.sdk.invite.FacebookAppInviteContent;

import java.util.HashMap;

/**
 * FacebookAppInviteActivity<->Facebook App Invite
 * 1.build the invite content from the intent data and show the dialog; the result is returned through the callback.
 * 2.if appLinkUrl is missing or the dialog can not show, an error result is returned.
 */
public class GhFacebookAppInviteActivity extends GHBaseActivity {
    private final static String TAG="FBAppInviteActivity";
    /**
     * Keys of every result map; fastjson turns the map into a JSON object, e.g. one with code 302
     * and msg "User Cancel" for a cancel.
     */
    private static final String CODE = "code";
    private static final String MSG = "msg";
    /**
     * Set only in the canShow branch of init; the other branches finish before any dialog result
     * can arrive.
     */
    private CallbackManager mCallbackManager;

    @Override
    public void init() {
        //sdk初始化
        if (!FacebookSdk.isInitialized()){
            FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        }

        String extraStringData=getIntent().getStringExtra("PROXY_INTENT_DATA");
        // The extra is a JSON object mapped onto FacebookAppInviteContent; the preview image and
        // promotion fields are passed on as they are.
        FacebookAppInviteContent appContent = JSON.parseObject(extraStringData, FacebookAppInviteContent.class);

        String appLinkUrl=appContent.getAppLinkUrl();
        String previewImageUrl=appContent.getPreviewImageUrl();
        String promotionDetailsMsg=appContent.getPromotionDetailsMsg();
        String promotionDetailsCode=appContent.getPromotionDetailsCode();
        // Only appLinkUrl is checked; the other three fields may still be null when the content is
        // built.
        if (appLinkUrl==null){
            HashMap<String,Object> resultMap=new HashMap<>();
            resultMap.put(MSG,"appLinkUrl不能爲空");
            resultMap.put(CODE,400);
            handlerCallback(15,JSON.toJSONString(resultMap));
            //finish
            getActivity().finish();
            return;
        }
        // canShow is checked before anything is registered, so the 303 branch below reports
        // without creating a callback manager.
        if (AppInviteDialog.canShow()){
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(appLinkUrl)
                    .setPreviewImageUrl(previewImageUrl)
                    .setPromotionDetails(promotionDetailsMsg,promotionDetailsCode)
                    .build();
            AppInviteDialog appInviteDialog=new AppInviteDialog(getActivity());
            // The callback is registered before the dialog shows, because its result comes back
            // through onActivityResult and this manager.
            mCallbackManager=CallbackManager.Factory.create();
            appInviteDialog.registerCallback(mCallbackManager, new FacebookCallback<AppInviteDialog.Result>() {
                @Override
                public void onSuccess(AppInviteDialog.Result result) {
                    Log.d(TAG, "onSuccess: "+result.getData());
                    HashMap<String,Object> resultMap=new HashMap<>();
                    resultMap.put(MSG,"Success");
                    resultMap.put(CODE,200);
                    String extraData=JSON.toJSONString(resultMap);
                    //返回回调数据
                    handlerCallback(15,extraData);
                    getActivity().finish();
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "onCancel: ");
                    HashMap<String,Object> resultMap=new HashMap<>();
                    resultMap.put(MSG,"User Cancel");
                    resultMap.put(CODE,302);
                    String extraData=JSON.toJSONString(resultMap);
                    //返回回调数据
                    handlerCallback(15,extraData);
                    getActivity().finish();
                }

                @Override
                public void onError(FacebookException error) {
                    showToastForStr("Facebook Error,Please Retry Or Update Facebook APP.");
                    HashMap<String,Object> resultMap=new HashMap<>();
                    // A null exception still yields a result, with code 301 instead of 300 and a
                    // fixed message.
                    if (error!=null){
                        error.printStackTrace();
                        Log.d(TAG, "onError: "+error);
                        resultMap.put(MSG,"facebook Error"+error.getMessage());
                        resultMap.put(CODE,300);
                    }else{
                        resultMap.put(CODE,301);
                        resultMap.put(MSG,"facebook Error without error message");
                    }
                    String extraData=JSON.toJSONString(resultMap);
                    //返回回调数据
                    handlerCallback(15,extraData);
                    getActivity().finish();
                }
            });
            AppInviteDialog.show(getActivity(),content);
        }else{
            HashMap<String,Object> resultMap=new HashMap<>();
            resultMap.put(CODE,303);
            resultMap.put(MSG,"App Invite Dialog Can Not Show,Please Retry Or Update Facebook APP.");
            handlerCallback(15,JSON.toJSONString(resultMap));
            getActivity().finish();
        }
    }

    @Override
    public void requestSuccess(GHData data) {

    }

    @Override
    public void requestFail(GHData data) {

    }

    @Override
    public void bindListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the returned result to the manager, which calls the onSuccess, onCancel or onError
        // registered in init.
        mCallbackManager.onActivityResult(requestCode,resultCode,data);
    }
}
