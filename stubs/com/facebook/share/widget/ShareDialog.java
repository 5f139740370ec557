// Stand-in for the Facebook SDK's ShareDialog: shows a link post on the Facebook dialog stand-in
// (FacebookDialogActivity) and reports Send as success, Cancel as cancel, and content that cannot
// be shared (no link) as an error (only the members this project calls).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookDialogActivity;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    /** Request code of the share screen. */
    public static final int REQUEST_CODE = 0xFB02;

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result());
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public boolean canShow(ShareLinkContent content) {
        return content != null && content.getContentUrl() != null;
    }

    public void show(ShareLinkContent content) {
        if (!canShow(content)) {
            if (callback != null) {
                callback.onError(new FacebookException("a link share needs a content URL"));
            }
            return;
        }
        Intent intent = new Intent(activity, FacebookDialogActivity.class);
        intent.putExtra(FacebookDialogActivity.EXTRA_TEXT, content.toString());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
