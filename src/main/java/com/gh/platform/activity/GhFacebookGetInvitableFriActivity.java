/*
 * Reads a mode from the launching intent's PROXY_INTENT_DATA JSON, fetches the user's Facebook
 * friends through the Graph API and returns them as one callback. init picks a request method by
 * mode. Each request method first checks that the current access token holds user_friends, and
 * without it runs a Facebook login whose success continues with the mode's request. Login results
 * and Graph responses all end in setInvitableFri, which turns the JSON array into GHFBFriend
 * objects, sends them with callback code 13 and finishes the activity. onActivityResult forwards
 * login results to the callback manager that fbLogin creates.
 */
package com.gh.platform.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.gh.sdk.dto.GHFBFriend;
import com.gh.sdk.invite.GetFBFriendsMode;
import com.gh.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class GhFacebookGetInvitableFriActivity extends GHBaseActivity {

    private static final String TAG = "GdFacebookGetInvitableF";
    /**
     * Created only inside fbLogin; onActivityResult dereferences it to deliver the login result.
     */
    private CallbackManager callbackManager;
    /**
     * Overwritten from the current token by each Graph method before it builds its path, so a
     * value set at login is not reused.
     */
    private String mFbUserId;
    /**
     * Set in init from the intent; fbLogin's success reads it, and any value other than
     * GET_FRIENDS, including null, continues with the invitable_friends request.
     */
    private GetFBFriendsMode mMode;

    /**
     * Logs in with user_friends, and on success continues with the request of the mode that
     * started the flow, without asking again when the permission was refused; cancel and error
     * answer an empty list.
     */
    private void fbLogin() {
        LogUtil.e("fbLoginBegin");

        // Create a new Facebook Callback Manager
        callbackManager = CallbackManager.Factory.create();

        // Login with accepted permission(s)
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Kept for logging; the Graph methods read the user id again from the
                        // current token, which a successful login replaces.
                        mFbUserId = loginResult.getAccessToken().getUserId();
                        LogUtil.e("fbLogin,mFbUserId: " + mFbUserId);
                        // Because only mMode is checked, a login started from requestAllFriends
                        // continues with invitable_friends, not taggable_friends.
                        if (mMode == GetFBFriendsMode.GET_FRIENDS) {
                            graphRequestWithFriends();
                        } else {
                            graphRequestWithInvitalbeFriends();
                        }
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.e("fbLogin,onCancel()");
                        setInvitableFri(null);
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        LogUtil.e("fbLogin,onError: " + exception.getMessage());
                        setInvitableFri(null);
                    }
                });

        // public_profile is asked for alongside user_friends; the raw List matches the Collection
        // parameter of logInWithReadPermissions.
        List perList = Arrays.asList("user_friends", "public_profile");
        LoginManager.getInstance().logInWithReadPermissions(getActivity(), perList);
    }


    /**
     * 請求使用者的 taggable_friends 好友清單
     */
    private void graphRequestWithAllFriends() {
        // Called only after isContainsUserFriendsPermisssion found a token, so
        // getCurrentAccessToken is non-null here.
        mFbUserId = AccessToken.getCurrentAccessToken().getUserId();
        try {
            GraphRequest gr = GraphRequest.newGraphPathRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/" + mFbUserId + "/taggable_friends",
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            FacebookRequestError error = response.getError();
                            if (error != null) {
                                LogUtil.e("FacebookGraphRequest/invitable_friends,onError: " + error.getErrorMessage());
                                setInvitableFri(null);
                                return;
                            }

                            // optJSONArray gives null when the body has no "data" key, and
                            // setInvitableFri answers that with an empty list.
                            JSONArray friendsData = response.getJSONObject().optJSONArray("data");
                            setInvitableFri(friendsData);
                        }
                    }
            );

            // The request runs in the background; the callback above produces the result later,
            // and the catch only covers building and starting it.
            gr.executeAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * 透過graph API的user_friends權限請求使用者的好友清單
     * (id，name和picture)
     */
    private void graphRequestWithFriends() {
        mFbUserId = AccessToken.getCurrentAccessToken().getUserId();
        // The friends list is read from the response body, not from the array argument, so both
        // branches of setInvitableFri see the same JSON shape as the path requests.
        GraphRequest request = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONArrayCallback() {
            @Override
            public void onCompleted(JSONArray array, GraphResponse response) {
                Log.d(TAG, "onCompleted: " + array);
                Log.d(TAG, "onCompleted: " + response.toString());
                FacebookRequestError error = response.getError();
                if (error != null) {
                    LogUtil.e("FacebookGraphRequest/me/friends,onError: " + error.getErrorMessage());
                    setInvitableFri(null);
                    return;
                }

                JSONArray friendsData = response.getJSONObject().optJSONArray("data");
                setInvitableFri(friendsData);
            }
        });
        Bundle parameters = new Bundle();
        // picture must be requested, because setInvitableFri reads picture.data.url and drops any
        // entry where that lookup throws.
        parameters.putString("fields", "id,name,picture");
        request.setParameters(parameters);
        request.executeAsync();

    }

    /**
     * 請求使用者的可邀請好友 (invitable_friends)
     */
    private void graphRequestWithInvitalbeFriends() {
        mFbUserId = AccessToken.getCurrentAccessToken().getUserId();
        try {
            GraphRequest gr = GraphRequest.newGraphPathRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/" + mFbUserId + "/invitable_friends",
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            FacebookRequestError error = response.getError();
                            if (error != null) {
                                LogUtil.e("FacebookGraphRequest/invitable_friends,onError: " + error.getErrorMessage());
                                setInvitableFri(null);
                                return;
                            }

                            JSONArray friendsData = response.getJSONObject().optJSONArray("data");
                            setInvitableFri(friendsData);
                        }
                    }
            );

            gr.executeAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 當前使用者是否同意授權：本遊戲可以查詢使用者的好友
     */
    private boolean isContainsUserFriendsPermisssion() {
        // With no token the method answers false, so the request methods start a login instead of
        // a Graph call.
        AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
        if (null != currentAccessToken) {
            Set<String> permissions = currentAccessToken.getPermissions();
            return permissions.contains("user_friends");
        }
        return false;
    }




    /**
     * Each request method follows the same rule: call the Graph method directly when user_friends
     * is granted, else log in first.
     */
    private void requestAllFriends() {
        Log.d(TAG, "requestAllFriends: ");
        if (isContainsUserFriendsPermisssion()) {
            graphRequestWithAllFriends();
        } else {
            fbLogin();//無權限時先facebook登入
        }
    }

    private void requestFriends() {
        Log.d(TAG, "requestFriends: ");
        if (isContainsUserFriendsPermisssion()) {
            graphRequestWithFriends();
        } else {
            fbLogin();//無權限時先facebook登入
        }
    }

    private void requestInvitalbleFriends() {
        Log.d(TAG, "requestInvitalbleFriends: ");
        if (isContainsUserFriendsPermisssion()) {
            graphRequestWithInvitalbeFriends();
        } else {
            fbLogin();//無權限時先facebook登入
        }
    }




    /**
     * Called exactly once per flow, from a Graph or login callback; a null or empty array still
     * sends an empty list so the caller always gets code 13.
     */
    private void setInvitableFri(JSONArray friendsData) {
        List<GHFBFriend> mFriendsdata = new ArrayList<GHFBFriend>();
        if (friendsData == null || friendsData.length() == 0) {
            LogUtil.e("getInvitalbeFri/getFriends,friendsData == null || friendsData.length() == 0,回調空集合。");

        } else {
            for (int i = 0; i < friendsData.length(); i++) {
                JSONObject fbUserData;
                try {
                    // Each entry is parsed on its own; an exception skips only that friend, e.g.
                    // three entries with one lacking "picture" yield a list of two.
                    fbUserData = friendsData.getJSONObject(i);
                    GHFBFriend data = new GHFBFriend();
                    data.setId(fbUserData.optString("id"));
                    data.setName(fbUserData.optString("name"));
                    // getJSONObject throws when picture or picture.data is absent, while optString
                    // gives "" for a missing id, name or url.
                    data.setPictureUrl(fbUserData.getJSONObject("picture").getJSONObject("data").optString("url"));
                    mFriendsdata.add(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        LogUtil.e("getInvitalbeFri/getFriends,friendsData: " + mFriendsdata);
        handlerCallback(13, GHUtil.toExtraJson(mFriendsdata));
        // The activity ends right after the callback, whatever the list contains.
        finish();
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

    @Override
    public void init() {
        Intent intent = getIntent();
        String result = intent.getStringExtra("PROXY_INTENT_DATA");
        // The intent extra holds a JSON-serialized GetFBFriendsMode; a null parse result takes the
        // invitable branch below.
        GetFBFriendsMode mode = JSON.parseObject(result, GetFBFriendsMode.class);
        mMode = mode;

        // The SDK must be initialized before AccessToken or GraphRequest is used by the request
        // methods.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        }

        if (mode == null) {//不管怎麼樣先回可邀請清單
            requestInvitalbleFriends();
            return;
        }

        switch (mode) {
            case GET_INVIALBE_FRIENDS:
                requestInvitalbleFriends();
                break;
            case GET_FRIENDS:
                requestFriends();
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes the login activity's result to the registered FacebookCallback in fbLogin.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
