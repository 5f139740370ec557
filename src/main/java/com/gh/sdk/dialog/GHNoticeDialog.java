/*
 * Shows a notice web page in a dialog, taking the page URL from the config store. showNotice
 * records whether the plugin file was copied, loads the page and shows the dialog. The close
 * button cancels the dialog and passes that recorded flag to the GHNoticeCloseListener given to
 * the constructor. The WebView settings made in onCreate apply to every later page load.
 */
package com.gh.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.gh.sdk.GHLib;
import com.gh.sdk.util.ResLoader;
import com.gh.sdk.view.GHFixHelper;
import com.gh.sdk.view.GHFixView;

public class GHNoticeDialog extends GHBaseDialog {

    /**
     * onCreate uses these views directly, so they must be non-null by the time it runs.
     */
    private TextView gh_header_title;
    private Button gh_header_back;
    private Button gh_header_close;
    private WebView gh_webview;

    private GHNoticeCloseListener ghNoticeCloseListener;

    public GHNoticeDialog(Activity context, GHNoticeCloseListener ghNoticeCloseListener) {
        super(context);
        this.ghNoticeCloseListener = ghNoticeCloseListener;
    }

    @Override
    public View onCreateView() {
        return View.inflate(activity, ResLoader.getLayout(activity, "gh_notice_dialog"), null);
    }

    /**
     * Tablets get 980 design units in both directions and other devices get 1020. GHFixHelper
     * scales each value to the screen before the base class applies its own sizing.
     */
    @Override
    public void setSize(Dialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (GHFixView.getInstance().getViewConfig(activity).isPad()) {
            layoutParams.width = (int) GHFixHelper.getFixWidth(activity, 980);
            layoutParams.height = (int) GHFixHelper.getFixHeight(activity, 980);
        } else {
            layoutParams.width = (int) GHFixHelper.getFixWidth(activity, 1020);
            layoutParams.height = (int) GHFixHelper.getFixHeight(activity, 1020);
        }
        window.setAttributes(layoutParams);
        super.setSize(dialog);
    }

    @Override
    public void onCreate() {

        gh_header_title.setText(ResLoader.getString(activity, "gh_notice_title"));
        gh_header_back.setVisibility(View.GONE);
        gh_header_close.setVisibility(View.VISIBLE);
        gh_header_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is cancelled before the listener fires. The listener is called
                // without a null check, so the one passed to the constructor must be non-null.
                GHNoticeDialog.this.cancel();
                ghNoticeCloseListener.onNoticeClose(isCopyPluginFile);
            }
        });
        WebSettings settings = gh_webview.getSettings();
        settings.setJavaScriptEnabled(true);
        // With LOAD_NO_CACHE, each showNotice fetches the page again instead of reusing a cached
        // copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //背景透明
        gh_webview.setBackgroundColor(0);
        gh_webview.getBackground().setAlpha(0);
        gh_webview.setWebViewClient(new WebViewClient() {

            // Every link loads inside this same WebView, and returning true keeps the system from
            // handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    //是否复制了插件文件
    private boolean isCopyPluginFile;

    public void showNotice(boolean isCopyPluginFile) {
        // The flag is stored before the page loads, so the close button reports the value from the
        // latest call.
        this.isCopyPluginFile = isCopyPluginFile;
        gh_webview.loadUrl(GHLib.getInstance().getConfigSP(activity).getNoticeUrl());
        show();
    }

    public interface GHNoticeCloseListener {
        void onNoticeClose(boolean isCopyPluginFile);
    }
}
