// Stand-in for the Facebook SDK's AppInviteDialog: shows the invite on the Facebook dialog
// stand-in (FacebookDialogActivity); the result goes to whatever callback is registered for the
// invite request code in the caller's CallbackManager (only the members this project calls).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookDialogActivity;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    /** Request code of the invite screen. */
    public static final int REQUEST_CODE = 0xFB03;

    public static final class Result {
        private final Bundle data;

        Result(Bundle data) {
            this.data = data;
        }

        public Bundle getData() {
            return data;
        }
    }

    private final Activity activity;

    public AppInviteDialog(Activity activity) {
        this.activity = activity;
    }

    /** The stand-in screen is always there. */
    public static boolean canShow() {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("didComplete", true);
                    callback.onSuccess(new Result(bundle));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public static void show(Activity activity, AppInviteContent content) {
        Intent intent = new Intent(activity, FacebookDialogActivity.class);
        intent.putExtra(FacebookDialogActivity.EXTRA_TEXT, content.toString());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
