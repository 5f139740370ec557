/*
 * Collects the ids of the senders of the current Facebook user's app requests and returns them to
 * the caller with that user's id. init uses the current access token if there is one. Otherwise
 * fbLogin asks for the user_friends and public_profile read permissions and continues from the
 * login callback. Both paths reach graphReuestForAppRequests, which queries /me/apprequests
 * asynchronously and passes the "data" array to setAppRequestsData. Every outcome is serialized by
 * GHUtil.toExtraJson, sent with handlerCallback type 16, and followed by finishing the activity:
 * 200 on success, 300 on a Graph error, 301 on a login error and 302 on a login cancel.
 */
package com.gh.platform.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.gh.sdk.dto.GHData;
import com.gh.sdk.util.GHUtil;
import com.gh.platform.view.GHBaseActivity;
import com.gh.sdk.dto.DataBean;
import com.gh.sdk.invite.FaceBookGetAppRequestsResult;
import com.gh.utils.LogUtil;

import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;

public class GhFacebookGetAppRequestsActivity extends GHBaseActivity {
    private final static String TAG="GhFacebookGetAppRequest";
    /**
     * Created only in fbLogin, so it exists only on the login path.
     */
    private CallbackManager callbackManager;
    private AccessToken mToken;
    /**
     * Facebook user id, placed in the success and Graph error results; the login cancel and login
     * error results pass null instead.
     */
    private String mFbUserId;


    /**
     * Facebook getAppRequestData 登录界面
     */
    private void fbLogin(){
        //facebook fblogin for would get fbUserId and Token.
        LogUtil.e("fbLoginBegin");
        callbackManager= CallbackManager.Factory.create();
        // The callback is registered before logInWithReadPermissions so the login result reaches
        // it through callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                mFbUserId=loginResult.getAccessToken().getUserId();
                LogUtil.e("fbLogin,mFbUserId: "+mFbUserId);
                //sucess and will return fb_id and request params
                mToken = AccessToken.getCurrentAccessToken();
                graphReuestForAppRequests(mToken);
            }

            @Override
            public void onCancel() {
                LogUtil.e("fbLogin,onCancel()");
                FaceBookGetAppRequestsResult fbBean=new FaceBookGetAppRequestsResult(
                        302,"user fblogin cancel.",null,null);
                handlerCallback(16,
                        GHUtil.toExtraJson(fbBean));
                getActivity().finish();
            }

            @Override
            public void onError(FacebookException e) {
                LogUtil.e("fbLogin,onError: "+e.getMessage());
                FaceBookGetAppRequestsResult fbBean=new FaceBookGetAppRequestsResult(
                        301, "user fblogin error with:" +
                        e.getMessage(), null, null);
                handlerCallback(16,
                        GHUtil.toExtraJson(fbBean));
                getActivity().finish();
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("user_friends","public_profile"));
    }


    /**
     * 查询对应的app_requests数据
     * @param token 当前的AccessToken
     */
    private void graphReuestForAppRequests(final AccessToken token){
        GraphRequest graphRequest = GraphRequest.newGraphPathRequest(token, "/me/apprequests", new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // A Graph error ends the flow with code 300, the error message and the known user
                // id, and no request data.
                FacebookRequestError error=response.getError();
                if (error!=null){
                    LogUtil.e("FacebookGraphRequest/apprequests,onError: "+error.getErrorMessage());
                    FaceBookGetAppRequestsResult fbBean=new FaceBookGetAppRequestsResult(
                            300, error.getErrorMessage(), mFbUserId, null);
                    handlerCallback(16,
                            GHUtil.toExtraJson(fbBean));
                    getActivity().finish();
                    return;
                }
                //请求到的数据：data
                JSONArray jsonArray=response.getJSONObject().optJSONArray("data");
                setAppRequestsData(jsonArray);
            }
        });
            graphRequest.executeAsync();
    }

    private void setAppRequestsData(JSONArray jsonArray) {
        // A set, so repeated senders count once, e.g. three requests from ids x, x and y yield {x,
        // y}, in no fixed order.
        HashSet<String> resultFrom=new HashSet<>();
        if (jsonArray!=null&&jsonArray.length()!=0){
            for (int i = 0; i <jsonArray.length(); i++) {
                try {
                    // Each element is parsed into DataBean and only its from value is kept; an
                    // element that fails to parse is logged and skipped without ending the loop.
                    DataBean dataBean=JSON.parseObject(jsonArray.getString(i),DataBean.class);
                    String from=dataBean.getFrom();
                    resultFrom.add(from);
                    Log.d(TAG, "setAppRequestsData: "+resultFrom.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        //结果呈现
        FaceBookGetAppRequestsResult fbBean=new FaceBookGetAppRequestsResult(
                200, "success", mFbUserId, resultFrom);
        handlerCallback(16,
                GHUtil.toExtraJson(fbBean));
        finish();
    }

    @Override
    public void init() {
        //sdk初始化
        if (!FacebookSdk.isInitialized()){
            FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        }

        // An existing token skips login entirely, so callbackManager stays unset on this path.
        mToken = AccessToken.getCurrentAccessToken();
        if (mToken!=null){
            mFbUserId=mToken.getUserId();
            graphReuestForAppRequests(mToken);
            return;
        }
        fbLogin();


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
        // Passes the login activity's result to callbackManager so the callback registered in
        // fbLogin runs.
        callbackManager.onActivityResult(requestCode,resultCode,data);
    }
}
