/*
 * Offers retry, cancel and contact-support actions after a failure, with a message the caller
 * sets. Each button first cancels the dialog and then reports to the optional onRetryClick: retry
 * calls onRetry, while cancel and the support button call onCancel. A long press on the dialog's
 * root view toggles debug mode.
 */
package com.gh.sdk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gh.sdk.util.GHDebug;
import com.gh.sdk.util.GHToast;
import com.gh.sdk.util.ResLoader;

public class GHRetryDialog extends GHBaseDialog {

    private Button gh_retry;
    private Button gh_cancel;
    private ImageView gh_service;
    private TextView gh_retry_text;

    public GHRetryDialog(Activity context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return View.inflate(activity, ResLoader.getLayout(activity, "gh_retry_dialog"), null);
    }

    @Override
    public void onCreate() {
        getView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                GHDebug.toggleDebug(activity);
                // Returning false marks the long press as not handled.
                return false;
            }
        });

        gh_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GHRetryDialog.this.cancel();
                // Builds a mailto intent with the support address from resources. If no app can
                // handle it, a toast appears instead, and onCancel is called either way.
                Intent Email = new Intent(Intent.ACTION_SENDTO);
                Email.setData(Uri.parse("mailto:" + ResLoader.getString(activity, "gh_cs_email_address")));
                if (Email.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(Email);
                } else {
                    GHToast.showFastToast(activity, "open email app fail");
                }
                if (retryClick != null) retryClick.onCancel();
            }
        });
        gh_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GHRetryDialog.this.cancel();
                if (retryClick != null) retryClick.onCancel();
            }
        });
        gh_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GHRetryDialog.this.cancel();
                if (retryClick != null) retryClick.onRetry();
            }
        });
    }

    public void show(String message) {
        // The text is set after show(), so gh_retry_text must be non-null by then.
        show();
        gh_retry_text.setText(message);
    }

    private onRetryClick retryClick;

    /**
     * Returns this for chaining. Without a listener, the buttons only close the dialog.
     */
    public GHRetryDialog setOnRetryClick(onRetryClick retryClick) {
        this.retryClick = retryClick;
        return this;
    }

    public interface onRetryClick {
        void onCancel();

        void onRetry();
    }

}
