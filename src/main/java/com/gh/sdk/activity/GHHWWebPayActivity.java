/*
 * Shows a payment page in a WebView, loading the URL from the "url" intent extra. JavaScript is
 * on, caching is off and the background is transparent, and every navigation stays inside the same
 * view. The activity finishes when the back button is pressed or when page script calls
 * callbackClose through the "callbackvn" bridge. The WebView is torn down in onDestroy.
 */
package com.gh.sdk.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.gh.sdk.util.GHLog;
import com.gh.sdk.util.ResLoader;

public class GHHWWebPayActivity extends Activity {

    private WebView gh_webview;
    private Button gh_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置布局
        this.setContentView(ResLoader.getLayout(this,"gh_huawu_pay_activity"));
        //初始化控件
        gh_back=(Button) ResLoader.getView(this,"gh_back");
        // Both views are found by resource name through ResLoader, so the layout named
        // gh_huawu_pay_activity must contain ids gh_back and gh_webview.
        gh_webview=(WebView) ResLoader.getView(this,"gh_webview");

        gh_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // initWebView must run after gh_webview is assigned and before loadUrl, so the client and
        // the JavaScript bridge are already in place for the first page.
        initWebView();
        //获取参数
        String url=getIntent().getStringExtra("url");
        GHLog.log("GHSDK url"+url);
        gh_webview.loadUrl(url);
    }

    private void initWebView(){
        gh_webview.setHorizontalScrollBarEnabled(false);
        gh_webview.setVerticalScrollBarEnabled(false);
        gh_webview.setBackgroundColor(Color.TRANSPARENT);
        WebSettings webSettings=gh_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each load go to the network instead of using cached content.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The transparent drawable and zero alpha let the activity behind show through the page's
        // empty areas.
        gh_webview.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        gh_webview.getBackground().setAlpha(0);

        // Page script reaches this activity as window.callbackvn. From API 17 only methods marked
        // @JavascriptInterface, here callbackClose, can be called from the page.
        gh_webview.addJavascriptInterface(this,"callbackvn");

        gh_webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                GHLog.log("shouldOverrideUrlLoading:"+url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Both branches reload the target in this same view and return true, just like the
                // String overload above.
                if (Build.VERSION.SDK_INT >= 21) {
                    GHLog.log("2shouldOverrideUrlLoading:"+request.getUrl().toString());
                    view.loadUrl(request.getUrl().toString());
                }else{
                    GHLog.log("2shouldOverrideUrlLoading:"+request.toString());
                    view.loadUrl(request.toString());
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                GHLog.log("onPageStarted:"+url);
            }
        });
    }

    /**
     * Views are removed before destroy. Setting the field to null makes a second call do nothing.
     */
    public void destroyWebView(){
        if(gh_webview!=null){
            gh_webview.removeAllViews();
            gh_webview.destroy();
            gh_webview=null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the WebView is released only when the activity is already
        // being destroyed.
        destroyWebView();
    }

    /**
     * Page script calls this as callbackvn.callbackClose(). Android runs bridge methods on a
     * WebView background thread, not the UI thread.
     */
    @JavascriptInterface
    public void callbackClose(){
        finish();
    }
}
