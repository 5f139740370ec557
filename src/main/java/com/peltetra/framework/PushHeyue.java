/*
 * Push plugin backed by Firebase Cloud Messaging. Constructing it stores the context as the static
 * mActivity and the instance as the static mPush. It then subscribes to the topic found under the
 * developer info key "push_alias" and at once reports the current static refreshedToken. startPush
 * asks FirebaseMessaging for a token asynchronously and, on success, reports it the same way.
 * Every report passes through sendRegistrationToServer, which wraps the token in JSON and posts it
 * on the main thread to PushWrapper as ACTION_RET_RECEIVETOKEN.
 * Tags and the alias are FCM topics of this install: set subscribes to each, del unsubscribes, and
 * closePush unsubscribes the push_alias topic.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class PushHeyue implements InterfacePush {
    protected static String TAG = "PushHeyue";
    private static boolean isDebug = false;

    public static Activity mActivity = null;
    public static InterfacePush mPush = null;
    private String topic;
    public static String refreshedToken = "";

    /**
     * Returns the instance the constructor registered, if there is one; otherwise it builds one
     * from the static mActivity, which must already hold an Activity.
     */
    public static InterfacePush getInstence() {
        if (mPush == null) {
            mPush = new PushHeyue(mActivity);
        }
        return mPush;
    }

    public PushHeyue(Context context){
        Log.d(TAG, "PushFcm() invoked!");
        // The context must be an Activity or this cast throws ClassCastException. mPush is set
        // before configDeveloperInfo so that the token report it triggers is tagged with this
        // instance.
        mActivity = (Activity)context;
        mPush = this;
        //订阅主题
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }
    private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
        topic = cpInfo.get("push_alias");
        subscribeTopic(topic);
        //检查一下刷新的token
        checkFreshToken();
    }
    private void checkFreshToken(){
        // Reports whatever the static refreshedToken holds at construction time, without waiting
        // for Firebase to deliver a token.
        sendRegistrationToServer(refreshedToken);
    }

    public void subscribeTopic(String topic){
        Log.d(TAG, "subscribeTopic: "+topic);
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }
    public void unSubscribeTopic(String topic){
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
    }

    @Override
    public String getSDKVersion() {
        return "17.3.4";
    }

    @Override
    public String getPluginVersion() {
        return "1";
    }

    @Override
    public String getPluginId() {
        return HeyueWrapper.getPluginId();
    }

    @Override
    public void setDebugMode(boolean debug) {
        isDebug = debug;
    }

    @Override
    public void startPush() {
        Log.d(TAG, "startPush() invoked!");
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // On failure the stack trace is printed and the request is dropped, so no result
                // reaches PushWrapper.
                if (!task.isSuccessful()) {
                    Log.d(TAG, "getInstanceId failed");
                    task.getException().printStackTrace();
                    return;
                }

                // Get new token
                String refreshedToken = task.getResult();
                Log.d(TAG, "refreshedToken:" + refreshedToken);
                sendRegistrationToServer(refreshedToken);
            }
        });
    }

    @Override
    public void closePush() {
        unSubscribeTopic(topic);
    }

    @Override
    public void setAlias(String alias) {
        Log.d(TAG, "setAlias( "+alias+" ) invoked!");
        subscribeTopic(alias);
    }


    @Override
    public void delAlias(String alias) {
        Log.d(TAG, "delAlias() invoked!");
        unSubscribeTopic(alias);
    }

    @Override
    public void setTags(ArrayList<String> tags) {
        if (tags == null || tags.isEmpty()) {
            return;
        }
        for (String tag : tags) {
            subscribeTopic(tag);
        }
    }

    @Override
    public void delTags(ArrayList<String> tag) {
        if (tag == null || tag.isEmpty()) {
            return;
        }
        for (String each : tag) {
            unSubscribeTopic(each);
        }
    }

    /**
     * Static, so it can be called without an instance. The runnable reads mPush only when it runs,
     * so the report is tagged with the most recently registered instance. For example, token "abc"
     * is sent as {"googlePushToken":"abc"}.
     */
    public static void sendRegistrationToServer(final String googlePushToken) {
        PluginWrapper.postOnMainThread( new Runnable() {
            @Override
            public void run() {

                try {
                    JSONObject tokenInfo = new JSONObject();
                    tokenInfo.put("googlePushToken", googlePushToken);
                    PushWrapper.onActionResult(mPush, PushWrapper.ACTION_RET_RECEIVETOKEN, tokenInfo.toString());


                } catch (JSONException e) {
                    // A JSON failure is only printed, and no token result is sent.
                    e.printStackTrace();
                }
            }
        });
    }
}
