/*
 * Shows the Facebook share dialog for a link passed in the launching intent and reports the
 * outcome back through GHUtil.sendCallbackData under HYSDK.SDK_FACEBOOK_SHARE. onCreate registers
 * the result callback before showing the dialog, and onActivityResult forwards results to the
 * CallbackManager so that callback can fire. Success and cancel report at once and finish, while
 * errors go through showError, which reports only after the user dismisses the tip.
 */
package com.gh.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.gh.sdk.util.ADUtil;
import com.gh.sdk.util.GHLog;
import com.gh.sdk.util.GHTip;
import com.gh.sdk.util.GHUtil;
import com.hy.sdk.HYSDK;

public class GHFacebookShareActivity extends Activity {
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    /**
     * Result codes are sent to the caller as decimal strings, so SUCCESS arrives as "1" and ERROR
     * as "-1".
     */
    public static final int SUCCESS = 1;
    public static final int CANCEL = 2;
    public static final int ERROR = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GHLog.log("FacebookSdkVersion:" + FacebookSdk.getSdkVersion());
        GHLog.log("FacebookSdkGraphApiVersion:" + FacebookSdk.getGraphApiVersion());
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getApplicationContext());
        }
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);

        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                GHLog.log("gh_fb_share_success");
                GHUtil.sendCallbackData(GHFacebookShareActivity.this, HYSDK.SDK_FACEBOOK_SHARE, "" + SUCCESS);
                // On success a "share" event is also recorded twice through ADUtil, once with
                // adJustEvent and once with allEvent keyed by ADUtil.getKey.
                ADUtil.getADUtil(GHFacebookShareActivity.this).adJustEvent(GHFacebookShareActivity.this, "share", null);
                ADUtil.getADUtil(GHFacebookShareActivity.this).allEvent(GHFacebookShareActivity.this, ADUtil.getKey(GHFacebookShareActivity.this, "share"), null);
                finish();
            }


            @Override
            public void onCancel() {
                GHLog.log("gh_fb_share_cancel");
                GHUtil.sendCallbackData(GHFacebookShareActivity.this, HYSDK.SDK_FACEBOOK_SHARE, "" + CANCEL);
                finish();
            }

            @Override
            public void onError(FacebookException e) {
                GHLog.log("gh_fb_share_error");
                if (e != null) {
                    e.printStackTrace();
                }
                // A null exception yields the message "null", because the null value is
                // concatenated into the string.
                showError("" + (e != null ? e.getMessage() : null));
            }
        });
        // The intent must carry a ShareFacebookContent parcel under the key "data", and its link
        // URL is the only content placed in the share.
        ShareFacebookContent shareFacebookContent = getIntent().getParcelableExtra("data");
        ShareLinkContent.Builder builder = null;
        try {
            builder = new ShareLinkContent.Builder();
            builder.setContentUrl(Uri.parse(shareFacebookContent.getLinkUrl()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When canShow rejects the content, the error tip is shown instead, and ERROR is reported
        // once it is dismissed.
        if (shareDialog.canShow(builder.build())) {
            shareDialog.show(builder.build());
        } else {
            showError("error");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the CallbackManager, which dispatches it to the share callback
        // registered in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void showError(String msg) {
        // ERROR is sent and the activity finishes only when the user taps the single button, so
        // the caller hears nothing until then.
        new GHTip(this).setMessage(msg).setOnSingleListenerName("gh_ok",new GHTip.SingleListener() {
            @Override
            public void onPositive() {
                GHUtil.sendCallbackData(GHFacebookShareActivity.this, HYSDK.SDK_FACEBOOK_SHARE, "" + ERROR);
                finish();
            }
        }).show();
    }
}
