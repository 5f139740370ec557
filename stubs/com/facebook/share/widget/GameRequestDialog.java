// Stand-in for the Facebook SDK's GameRequestDialog: the signed-in user sends a game request to
// the given recipients, or to friends picked on the Facebook dialog stand-in
// (FacebookDialogActivity); a sent request is stored in the stand-in Graph (FacebookGraph) as an
// app request of each recipient (only the members this project calls).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookDialogActivity;
import com.facebook.FacebookException;
import com.facebook.FacebookGraph;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {
    /** Request code of the game request screen. */
    public static final int REQUEST_CODE = 0xFB04;

    public static final class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }

    private final Activity activity;
    private FacebookCallback<Result> callback;
    private String message;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        this.callback = callback;
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                AccessToken token = AccessToken.getCurrentAccessToken();
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else if (token == null) {
                    callback.onError(new FacebookException("no Facebook user signed in"));
                } else {
                    List<String> recipients = data.getStringArrayListExtra(FacebookDialogActivity.EXTRA_RECIPIENTS);
                    String requestId = FacebookGraph.addRequest(token.getUserId(), recipients, message);
                    callback.onSuccess(new Result(requestId, recipients));
                }
            }
        });
    }

    /** Facebook needs a message for every game request. */
    public boolean canShow(GameRequestContent content) {
        return content != null && content.getMessage() != null;
    }

    public void show(GameRequestContent content) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null || !canShow(content)) {
            if (callback != null) {
                callback.onError(new FacebookException(token == null ? "no Facebook user signed in"
                        : "a game request needs a message"));
            }
            return;
        }
        // The request that gets stored takes its message from this field, not from the dialog
        // result, so it holds the message of the latest show before the result arrives.
        message = content.getMessage();
        Intent intent = new Intent(activity, FacebookDialogActivity.class);
        intent.putExtra(FacebookDialogActivity.EXTRA_TEXT, content.getTitle() + "\n" + content.getMessage());
        if (content.getRecipients() != null) {
            intent.putStringArrayListExtra(FacebookDialogActivity.EXTRA_RECIPIENTS, new ArrayList<>(content.getRecipients()));
        } else {
            ArrayList<String> ids = new ArrayList<>();
            ArrayList<String> names = new ArrayList<>();
            for (String[] friend : FacebookGraph.friendList(token.getUserId())) {
                ids.add(friend[0]);
                names.add(friend[1]);
            }
            intent.putStringArrayListExtra(FacebookDialogActivity.EXTRA_CANDIDATE_IDS, ids);
            intent.putStringArrayListExtra(FacebookDialogActivity.EXTRA_CANDIDATE_NAMES, names);
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
