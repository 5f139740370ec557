/*
 * Wraps the Facebook share dialog for one activity: the constructor initializes the SDK if needed
 * and wires the dialog's callback, and shareFb builds a link post and shows it. The activity must
 * pass its onActivityResult through, or the callback never fires. Every outcome goes through
 * report, which tells the listener and then finishes the activity.
 */
package com.gh.platform.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.gh.sdk.util.GHLog;

/**
 * Shares a link post through the Facebook share dialog and reports the outcome to its listener
 * (1 shared, 2 cancelled, -1 error), then closes the activity it runs in.
 */
public class GHFacebookShare {
    public static final int SUCCESS = 1;
    public static final int CANCEL = 2;
    public static final int ERROR = -1;

    /**
     * Receives every outcome code (SUCCESS, CANCEL or ERROR), not only success.
     */
    public interface GHShareFacebookListener {
        void onShareFacebookSuccess(int code);
    }

    private Activity activity;
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private GHShareFacebookListener listener;

    public GHFacebookShare(Activity activity) {
        this.activity = activity;
        // Initialization is skipped when the SDK is already up, so creating several instances does
        // not initialize it twice.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(activity.getApplicationContext());
        }
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(activity);
        // The dialog's results reach these callbacks only through callbackManager, which is fed by
        // onActivityResult below.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                GHLog.log("gh_fb_share_success");
                report(SUCCESS);
            }

            @Override
            public void onCancel() {
                GHLog.log("gh_fb_share_cancel");
                report(CANCEL);
            }

            @Override
            public void onError(FacebookException e) {
                GHLog.log("gh_fb_share_error " + (e != null ? e.getMessage() : null));
                report(ERROR);
            }
        });
    }

    public void setOnShareFacebookListener(GHShareFacebookListener listener) {
        this.listener = listener;
    }

    public void shareFb(String title, String description, String imageUrl, String linkUrl) {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle(title)
                .setContentDescription(description)
                .setImageUrl(Uri.parse(imageUrl))
                .setContentUrl(Uri.parse(linkUrl))
                .build();
        // When the dialog cannot show this content, no dialog opens and ERROR is reported at once,
        // which also finishes the activity.
        if (shareDialog.canShow(content)) {
            shareDialog.show(content);
        } else {
            report(ERROR);
        }
    }

    /** The share dialog's result arrives here from the activity's onActivityResult. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The listener is optional; the activity finishes in every case, after the listener has run.
     */
    private void report(int code) {
        if (listener != null) {
            listener.onShareFacebookSuccess(code);
        }
        activity.finish();
    }
}
