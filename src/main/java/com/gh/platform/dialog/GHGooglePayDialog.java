package com.gh.platform.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.gh.sdk.util.ResLoader;

/**
 * Error box of the Google Play pay screens: the text for a code (315 no items from the server,
 * 316 none of them sold on Play, 317 the asked item is not among them), OK to leave, Retry to load
 * the items again.
 */
public class GHGooglePayDialog {

    public interface GHGooglePayDialogListener {
        void onOK();

        void onRetry();
    }

    private final Activity activity;
    private final GHGooglePayDialogListener listener;
    private AlertDialog dialog;

    public GHGooglePayDialog(Activity activity, GHGooglePayDialogListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show(int code) {
        cancel();
        String text = ResLoader.getString(activity, "gh_gp_error_" + code) + " (code:" + code + ")";
        dialog = new AlertDialog.Builder(activity).setMessage(text).setCancelable(false)
                .setPositiveButton(ResLoader.getString(activity, "gh_confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onOK();
                    }
                })
                .setNegativeButton(ResLoader.getString(activity, "gh_retry"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onRetry();
                    }
                }).create();
        dialog.show();
    }

    public void cancel() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }
}
