/*
 * Shows the Facebook game request dialog with a title, message and optional recipient list read
 * from PROXY_INTENT_DATA, and reports the outcome as callback code 14 carrying a
 * FaceBookInviteFrisResult. init rejects a missing title (401) or message (402), decides whether
 * recipients are preset, initializes the SDK, creates the callback manager and opens the dialog.
 * On success compareSavedRecipientList merges the recipients into the set stored for the user id
 * and server code, counts the new ones and picks code 200, 201 or 202; cancel gives 302, error 300
 * or 301. callbackManager must exist before the dialog registers on it, and onActivityResult feeds
 * results back through it.
 */
package com.gh.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.gh.sdk.dto.GHData;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.util.GHFacebookInviteFriendPreferences;
import com.gh.sdk.util.GHUtil;
import com.gh.platform.view.GHBaseActivity;
import com.gh.sdk.dto.GHFBFriend;
import com.gh.sdk.invite.FaceBookInviteFrisResult;
import com.gh.sdk.invite.FacebookInviteFrisContent;
import com.gh.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class GhFacebookInviteFriendsActivity extends GHBaseActivity {
    private CallbackManager callbackManager;
    private String tilie;
    private String message;
    /**
     * Friends chosen by the caller; their ids become the dialog's fixed recipients when the list
     * is non-empty.
     */
    private List<GHFBFriend> fbFriends;
    /**
     * 1 presets recipients from fbFriends; 0 leaves the choice of recipients to the Facebook
     * dialog.
     */
    private static int INVITE_FRI_WITHOUT_NATIVE_VIEW = 1;//可控制invite對象清單的版本
    private static int INVITE_FRI_WITH_NATIVE_VIEW = 0;//不可控制invite對象清單的版本
    /**
     * Starts as the preset-recipients mode; init switches to the dialog-chooses mode when
     * fbFriends is null or empty.
     */
    private int inviteMode = INVITE_FRI_WITHOUT_NATIVE_VIEW;
    /**
     * userId and serverCode together key the locally saved set of already invited friends.
     */
    private String userId;
    private String serverCode;
    private String mFbUserId;
    /**
     * Created in init before the dialog opens, so every dialog callback fills and sends this same
     * object.
     */
    private FaceBookInviteFrisResult mResultInfo;

    /**
     * Registers on callbackManager, so it depends on init having created it; cancel and error
     * finish without sending a callback.
     */
    private void fbLogin() {
        System.out.println("------fbLogin-------");
        LogUtil.e("fbLoginBegin");
        // Login with accepted permission(s)
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        mFbUserId = loginResult.getAccessToken().getUserId();
                        LogUtil.e("fbLogin,mFbUserId: " + mFbUserId);
                        showDialogForDirectedRequests();
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.e("fbLogin,onCancel()");
                        finish();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        LogUtil.e("fbLogin,onError: " + exception.getMessage());
                        finish();
                    }
                });

        List perList = Arrays.asList("user_friends", "public_profile");
        LoginManager.getInstance().logInWithReadPermissions(getActivity(), perList);

    }

    /**
     * 顯示Facebook遊戲邀請對話框。
     * 取消回傳code 302，錯誤回傳code 300(有例外)或301。
     */
    private void showDialogForDirectedRequests() {
        // The callback is registered before show so the dialog's result, delivered through
        // onActivityResult, reaches it.
        GameRequestDialog requestDialog = new GameRequestDialog(getActivity());
        // Set a callback for the results (optional)
        requestDialog.registerCallback(callbackManager,
                new FacebookCallback<GameRequestDialog.Result>() {
                    @Override
                    public void onSuccess(GameRequestDialog.Result result) {
                        result.getRequestId();
                        List<String> recipients = result.getRequestRecipients();
                        LogUtil.e("FacebookShowDialogForDirectedRequests,onSuccess: " + recipients);
                        // The result is sent inside compareSavedRecipientList before the activity
                        // finishes.
                        compareSavedRecipientList(recipients);
                        getActivity().finish();
                    }

                    @Override
                    public void onCancel() {
                        mResultInfo.setMessage("facebook invite friends cancel");
                        mResultInfo.setCode(302);
                        handlerCallback(14, GHUtil.toExtraJson(mResultInfo));
                        getActivity().finish();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        // A non-null error sends 300 with its message; a null error sends 301 with
                        // no message set.
                        if (error != null) {
                            error.printStackTrace();
                            mResultInfo.setMessage(error.getMessage());
                            mResultInfo.setCode(300);
                        } else {
                            mResultInfo.setCode(301);
                        }
                        handlerCallback(14, GHUtil.toExtraJson(mResultInfo));
                        getActivity().finish();
                    }
                });
        GameRequestContent.Builder builder = null;
        if (inviteMode == INVITE_FRI_WITHOUT_NATIVE_VIEW) {
            // Only the ids of fbFriends are sent; other GHFBFriend fields are not part of the
            // request.
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < fbFriends.size(); i++) {
                ids.add(fbFriends.get(i).getId());
            }
            builder = new GameRequestContent.Builder()
                    .setTitle(tilie)
                    .setMessage(message)
                    .setRecipients(ids);
        } else {
            builder = new GameRequestContent.Builder()
                    .setTitle(tilie)
                    .setMessage(message);
        }
        GameRequestContent imgParameters = builder.build();

        // A dialog that cannot show the content gets a toast and a finish request.
        if (!requestDialog.canShow(imgParameters)) {
            Toast.makeText(getApplication(), "nonsupport facebook invite friends", Toast.LENGTH_LONG).show();
            getActivity().finish();
        }
        requestDialog.show(imgParameters);
    }


    @Override
    public void bindListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void requestSuccess(GHData data) {

    }

    @Override
    public void requestFail(GHData data) {

    }

    /**
     * 與本地已儲存的邀請清單比對，更新儲存後回傳邀請結果
     */
    protected void compareSavedRecipientList(List<String> recipients) {
        // Example: saved {a,b} and recipients [b,c,c] give numOfInvited 1, new ids [c], all ids
        // [b,c,c]; the second c is skipped because the first was already added to the set.
        GHFacebookInviteFriendPreferences preferences = new GHFacebookInviteFriendPreferences(getActivity());

        Set<String> clientSavedList = preferences.getInvitedFriends(userId,serverCode);

        int numOfInvitedFriencds = 0;
        // Stays null when no recipient is new, which the branch below turns into code 201.
        List<String> invitedFriendsIds = null;
        for (int i = 0; i < recipients.size(); i++) {
            if (!clientSavedList.contains(recipients.get(i))) {
                clientSavedList.add(recipients.get(i));
                numOfInvitedFriencds++;
                if (invitedFriendsIds == null) {
                    invitedFriendsIds = new ArrayList<>();
                }
                invitedFriendsIds.add(recipients.get(i));
            }
        }

        // The reported Facebook id comes from the current token rather than from mFbUserId.
        String fbUserId = AccessToken.getCurrentAccessToken().getUserId();
        System.out.println("fbUserId:" + fbUserId);

        mResultInfo.setMyFBId(fbUserId);
        mResultInfo.setInvitedFriendsIdList(invitedFriendsIds);
        // The full recipient list is reported, repeats included, next to the list of newly invited
        // ids.
        mResultInfo.setAllInvitedFriendsIdList(recipients);
        // Code 202 depends only on the save failing, even when new friends were invited.
        if (preferences.setInvitedFriend(userId,serverCode, clientSavedList)) {
            if (invitedFriendsIds != null && invitedFriendsIds.size() > 0) {
                mResultInfo.setCode(200);
                mResultInfo.setNumOfInvited(numOfInvitedFriencds);
                mResultInfo.setMessage("邀請成功");
            } else {
                mResultInfo.setCode(201);
                mResultInfo.setNumOfInvited(numOfInvitedFriencds);
                mResultInfo.setMessage("邀請成功，存在重複邀請情況");
            }
        } else {
            mResultInfo.setCode(202);
            mResultInfo.setNumOfInvited(numOfInvitedFriencds);
            mResultInfo.setMessage("邀請成功，本地緩存失敗");
        }

        handlerCallback(14, GHUtil.toExtraJson(mResultInfo));

    }

    @Override
    public void init() {

        // The user id and server code come from the app info and key the saved invite list.
        userId = GHAppInfo.getInstance().getUserInfo(this).getUserid();
        serverCode = GHAppInfo.getInstance().getServer(this).getServercode();

        Intent intent = getIntent();
        String result = intent.getStringExtra("PROXY_INTENT_DATA");
        FacebookInviteFrisContent mData = JSON.parseObject(result, FacebookInviteFrisContent.class);

        tilie = mData.getTitle();
        message = mData.getMessage();
        fbFriends = mData.getInvitedFriList();
        mResultInfo = new FaceBookInviteFrisResult();

        // Title is checked first, so a request missing both title and message gets only code 401.
        if (tilie == null) {
            mResultInfo.setCode(401);
            mResultInfo.setMessage("參數title不能爲空");
            handlerCallback(14, GHUtil.toExtraJson(mResultInfo));
            getActivity().finish();
            return;
        } else if (message == null) {
            mResultInfo.setCode(402);
            mResultInfo.setMessage("參數message不能爲空");
            handlerCallback(14, GHUtil.toExtraJson(mResultInfo));
            getActivity().finish();
            return;
        }
        if (fbFriends == null || fbFriends.size() == 0) {
            inviteMode = INVITE_FRI_WITH_NATIVE_VIEW;
        }


        // The SDK is initialized and the callback manager created before the dialog, which needs
        // both.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        }
        // Create a new Facebook Callback Manager
        callbackManager = CallbackManager.Factory.create();
        // The dialog opens straight away, without first checking for a login or permission.
        showDialogForDirectedRequests();//直接調出邀請朋友清單
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes dialog and login results to the callbacks registered on callbackManager.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
