/*
 * Hosts a full-screen WebView payment page whose URL comes from the launching intent, either
 * directly or from a JSON-parsed GHGpPayItem, and exposes this activity to page scripts under the
 * supplied interface name or "GdSDKCall". The page drives the flow through the
 * @JavascriptInterface methods: notify reports payment results, page entry and button choices,
 * while close and CloseWebview end the activity. When an interface name is supplied, the progress
 * bar stays up until both onPageFinished and an "enter-page" notify have arrived, and
 * checkInitStatus joins those two flags. If the page never reports entry within a 500 ms timer, an
 * item whose getPmtty is 3 falls back to v3Pay. Links the WebView should not open itself are
 * handed to other apps through intents, sometimes falling back to a store listing.
 */
package com.gh.sdk.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.GHData;
import com.gh.sdk.dto.GHGpPayItem;
import com.gh.sdk.dto.GHPay;
import com.gh.sdk.dto.WebPayResultBean;
import com.gh.sdk.plugin.GHPluginActivityHelper;
import com.gh.sdk.plugin.GHPluginCheck;
import com.gh.sdk.plugin.GHSDKCheckListener;
import com.gh.sdk.util.ADEvent;
import com.gh.sdk.util.ADUtil;
import com.gh.sdk.util.GHControler;
import com.gh.sdk.util.GHDebug;
import com.gh.sdk.util.GHLog;
import com.gh.sdk.util.GHTip;
import com.gh.sdk.util.GHUtil;
import com.gh.sdk.util.ResLoader;
import com.hy.sdk.HYSDK;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class GHWPActivity extends GHBaseActivity {

    private static final String TAG = "GHSDK";
    private Button gd_header_back;
    private Button gd_header_close;
    private WebView gd_third_webview;
    private ProgressBar progress_bar;
    private GHGpPayItem mItem;
    private CountDownTimer mCountDownTimer;
    /**
     * True when the intent carried no "jsInterface" extra; then the bridge is named "GdSDKCall",
     * the progress bar is hidden at once and onPageFinished skips the readiness check.
     */
    private boolean mIsJsInterfaceNull;

    /**
     * Set only on the UI thread from notify("enter-page"); read by checkInitStatus and by the
     * timer callbacks.
     */
    private boolean enterPage = false;
    /**
     * Latched to true by the first qualifying onPageFinished, so later page loads never start a
     * second timer.
     */
    private boolean pageFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        GHLib.getInstance().setLanguage(this, getResources());
        setSupportScreen();
        // Window features must be requested before setContentView adds content, which is why this
        // precedes the layout inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);    //隐藏状态栏

        super.onCreate(savedInstanceState);
        setContentView(ResLoader.getLayout(this, "gh_w_p_activity_layout"));
        gd_header_back = (Button) ResLoader.getView(this, "gh_header_back");
        gd_header_close = (Button) ResLoader.getView(this, "gh_header_close");
        progress_bar = (ProgressBar) ResLoader.getView(this, "progress_bar");
        gd_third_webview = (WebView) ResLoader.getView(this, "gd_third_webview");
        gd_header_back.setOnClickListener(this);
        gd_header_close.setOnClickListener(this);
        gd_header_back.setVisibility(View.GONE);
        gd_header_close.setVisibility(View.VISIBLE);
        progress_bar.setVisibility(View.VISIBLE);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // The "URL" extra takes priority; "itemInfo" is parsed only when no direct URL was passed.
        String url = getIntent().getStringExtra("URL");
        String jsInterface = getIntent().getStringExtra("jsInterface");
        String itemInfo = getIntent().getStringExtra("itemInfo");
        if (url == null && itemInfo != null) {
            mItem = JSON.parseObject(itemInfo, GHGpPayItem.class);
            url = mItem.getPmttrdlk();
            // For items of type 2 the start event is logged right away; the same log is otherwise
            // triggered by the page's "user-click-partner-pch" notify.
            if (mItem.getPmtty() == 2) {
                //单WP渠道需要打节点
                singleWPStartLog();
            }
        }
        mIsJsInterfaceNull = jsInterface == null;
        GHDebug.debug(this, String.format("Url = {%s},jsInterface={%s}", url, mIsJsInterfaceNull ? "null" : jsInterface));
        // Without a named interface the page is never expected to send "enter-page", so waiting on
        // it would leave the spinner up forever.
        if (mIsJsInterfaceNull) {
            progress_bar.setVisibility(View.GONE);
        }
        gd_third_webview.setWebViewClient(new GDWebViewClient());
        gd_third_webview.setWebChromeClient(new GDChromeClient());
        gd_third_webview.addJavascriptInterface(this, mIsJsInterfaceNull ? "GdSDKCall" : Objects.requireNonNull(jsInterface));
        // Caching is turned off and existing cache, history and form data are cleared so each
        // payment session starts from a fresh load.
        gd_third_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        gd_third_webview.clearHistory();
        gd_third_webview.clearFormData();
        gd_third_webview.clearCache(true);
        gd_third_webview.requestFocus(View.FOCUS_DOWN);
        gd_third_webview.requestFocusFromTouch();
        gd_third_webview.getSettings().setBuiltInZoomControls(false);//隐藏缩放控件
        gd_third_webview.setVerticalScrollBarEnabled(false); //垂直不显示
        gd_third_webview.setHorizontalScrollBarEnabled(false); //水平不显示
        gd_third_webview.getSettings().setJavaScriptEnabled(true);
        gd_third_webview.getSettings().setDomStorageEnabled(true);
        // Remote debugging of page content is switched on only for debuggable builds and only
        // where the KitKat-level API exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Consuming every long press suppresses the WebView's default selection and context menu.
        gd_third_webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        gd_third_webview.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // Both header buttons close immediately, unlike the hardware back key, which asks first.
        if (v == gd_header_back || v == gd_header_close) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is intercepted so the page is not left by accident; only the positive button calls
        // finish.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(ResLoader.getString(this,"gh_cancel"));
        builder.setPositiveButton(ResLoader.getString(this,"gh_ok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton(ResLoader.getString(this,"gh_cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onHttpSuccess(int requestCode, GHData result) {

    }

    @Override
    public void onHttpError(int requestCode, GHData result) {

    }


    /**
     * Routes navigation, reports load failures with a retry dialog and starts the readiness check
     * when the page finishes.
     */
    private class GDWebViewClient extends WebViewClient {

        /**
         * The framework calls this overload for failures of any resource the page requests, so
         * each such failure opens its own dialog; details are logged only from Marshmallow on.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int errorCode = error.getErrorCode();
                CharSequence description = error.getDescription();
                Uri url = request.getUrl();
                Log.e(TAG, String.format("onReceivedError: url={%s}\nerrorCode={%s}\nmessage={%s}", url, errorCode, description));
            }
            showLoadError();
        }

        private void showLoadError() {
            AlertDialog.Builder builder = new AlertDialog.Builder(GHWPActivity.this);
            builder.setTitle("load error");
            builder.setPositiveButton(ResLoader.getString(GHWPActivity.this,"gh_retry"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Reloads the current page in place; the dialog closes on its own when a
                    // button is pressed.
                    gd_third_webview.reload();
                }
            });
            builder.setNegativeButton(ResLoader.getString(GHWPActivity.this,"gh_exist"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.create().show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs only once, and only when a named interface exists, because only then does the
            // page later confirm entry.
            if (!mIsJsInterfaceNull && !pageFinished) {
                Log.d(TAG, "onPageFinished() called with: view = [" + view + "], url = [" + url + "]");
                pageFinished = true;
                checkInitStatus();
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "shouldOverrideUrlLoading: " + url);
            if (url.startsWith("http") || url.startsWith("https")) {
                return false;
            }

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(intent);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplication(), "Opening App...", Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "shouldOverrideUrlLoading: ", e);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplication(), "App is not installed.", Toast.LENGTH_LONG).show();
                    }
                });

            }
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                GHLog.log("2shouldOverrideUrlLoading:" + request.getUrl().toString());
                // An "sms:" URL opens the messaging app rather than being loaded as a page.
                if (request.getUrl().toString().startsWith("sms")) {
                    //匹配到sms，意味着要跳转到短信发送
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setType("vnd.android-dir/mms-sms");
                    intent.setData(Uri.parse(request.getUrl().toString()));
                    view.getContext().startActivity(intent);
                    return true;
                } else if (request.getUrl().toString().startsWith("https://web-pay.line.me")) {
                    //line支付URL
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(request.getUrl().toString()));
                    view.getContext().startActivity(intent);
                    // 很重要：返回TRUE
                    return true;
                }else if (request.getUrl().toString().startsWith("https://global.gold.razer.com/")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(request.getUrl().toString()));
                    view.getContext().startActivity(intent);
                    // 很重要：返回TRUE
                    return true;
                }
                else if (request.getUrl().toString().startsWith("alipays://") || request.getUrl().toString().startsWith("https://payme")) {
                    checkPaymeAndAliPay(view, request.getUrl().toString());
                } else if (request.getUrl().toString().startsWith("https://qr.payme.hsbc.com.hk") || request.getUrl().toString().startsWith("https://payme")) {
                    checkPaymeAndAliPay(view, request.getUrl().toString());
                } else if (request.getUrl().toString().startsWith("http:") || request.getUrl().toString().startsWith("https:")) {
                    // Loading it explicitly while returning true keeps ordinary web pages inside
                    // this WebView.
                    view.loadUrl(request.getUrl().toString());
                } else {
                    handleIntent(request.getUrl().toString());
                }
            } else {
                view.loadUrl(request.toString());
            }
            return true;
        }
    }

    /**
     * Joins pageFinished and enterPage: both set hides the bar; only pageFinished starts a 500 ms
     * timer ticking every 100 ms; only enterPage just logs and waits for onPageFinished to call
     * again. Example: page finishes at 0 ms and "enter-page" arrives at 250 ms, so the notify path
     * sees both flags and hides the bar, and the next tick also sees enterPage and cancels the
     * timer.
     */
    private void checkInitStatus() {
        if (enterPage && pageFinished) {
            progress_bar.setVisibility(View.GONE);
        } else if (pageFinished) {
            mCountDownTimer = new CountDownTimer(500, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Log.d(TAG, "onTick() called with: millisUntilFinished = [" + millisUntilFinished + "]");
                    if (enterPage) {
                        progress_bar.setVisibility(View.GONE);
                        mCountDownTimer.cancel();
                    }
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "onFinish() called");
                    if (enterPage) {
                        return;
                    }
                    if (mItem != null && mItem.getPmtty() == 3) {
                        v3Pay();
                    } else {
                        progress_bar.setVisibility(View.GONE);
                    }
                }
            };
            mCountDownTimer.start();
        } else if (enterPage) {
            Log.i(TAG, "checkInitStatus: pageFinished=false.");
        }

    }

    /**
     * Adds no overrides, so the default WebChromeClient behaviour applies.
     */
    private static class GDChromeClient extends WebChromeClient {

    }

    //v3 渠道支付
    private void v3Pay() {
        GHLog.log("---v3Pay----");
        // The item is passed on as JSON under the "GDGpPayItem" key; the map is final because the
        // anonymous listener captures it.
        final Map<String, Object> pramsMap = new HashMap<String, Object>();
        pramsMap.put("GDGpPayItem", JSON.toJSONString(mItem));
        GHPluginCheck mGDPluginCheck = new GHPluginCheck(this, new GHSDKCheckListener() {
            @Override
            public void onSDKCheck() {

                // The target activity is named by string and started through
                // GHPluginActivityHelper once GHPluginCheck calls onSDKCheck.
                GHPluginActivityHelper.startActivity(GHWPActivity.this, "com.gh.platform.activity.GhSingleGooglePlayActivity", pramsMap);

            }
        });
        mGDPluginCheck.show();
        // finish follows show immediately, so this page closes right after the check is shown.
        finish();
    }


    /**
     * 处理支付结果，成功时回调并上报支付事件
     *
     * @param point
     * @param state
     */
    private void handlerResult(int point, boolean state) {

        // A false state does nothing; on success the point value is sent back as a GHPay JSON
        // under HYSDK.SDK_PAY, passed with code 11 to handlerAD, and reported as revenue to three
        // analytics calls.
        if (state) {
            GHPay ghp = new GHPay();
            ghp.setSuccess(true);
            ghp.setPoint(point);
            String json_pay = JSON.toJSONString(ghp);
            GHUtil.sendCallbackData(this, HYSDK.SDK_PAY, json_pay);
            Map<String,Object> adPam = new HashMap<>();
            adPam.put("point",point);
            adPam.put("context",this);
            GHControler.getInstance().handlerAD(this,11,adPam);

            ADUtil.fireBasePayEvent(this, point);
            Map<String, Object> afM = new HashMap<>();
            afM.put(ADEvent.REVENUE, point);
            ADUtil.getADUtil(this).afEvent(this, ADEvent.PURCHASE, afM);
            ADUtil.fbPurchaseEvent(this, point);
        }
    }

    @JavascriptInterface
    public void close() {
        finish();
    }

    @JavascriptInterface
    public void CloseWebview() {
        finish();
    }

    @JavascriptInterface
    public void notify(String eventName, String eventData) {
        Log.i(TAG, "notify() called with: eventName = [" + eventName + "], eventValue = [" + eventData + "]");
        if (eventData.isEmpty()) {
            notify(eventName);
            return;
        }
        if ("pch-result".equals(eventName)) {
            WebPayResultBean bean = JSON.parseObject(eventData, WebPayResultBean.class);
            if (bean.data != null) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("activity", this);
                hashMap.put("event", 60 + "");
                GHControler.getInstance().handlerAD(this, 6, hashMap);
                handlerResult(bean.data.epoint, true);
            } else {
                handlerResult(0, false);
            }
        }
    }

    @JavascriptInterface
    public void SendPayResult(int result) {

    }

    @JavascriptInterface
    public void notify(final String eventName) {
        Log.i(TAG, "notify() called with: eventName = [" + eventName + "]");
        // Unknown event names fall through the switch and are ignored.
        switch (eventName) {
            case "user-click-origin-pch":
                v3Pay();
                break;
            case "user-click-partner-pch":
                singleWPStartLog();
                break;
            case "enter-page":
                // Bridge methods are invoked on a WebView background thread, and checkInitStatus
                // touches the progress bar and creates a timer, so this case is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        enterPage = true;
                        checkInitStatus();
                    }
                });
                break;
        }
    }

    /**
     * Sends event "59" with code 6 to handlerAD, the same shape notify uses for event "60" on a
     * successful result.
     */
    private void singleWPStartLog(){
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("activity", this);
        hashMap.put("event", 59 + "");
        GHControler.getInstance().handlerAD(this, 6, hashMap);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed to release its resources, and both references are cleared after
        // it.
        mCountDownTimer = null;
        gd_third_webview.destroy();
        gd_third_webview = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeated on every resume, including after returning from any external app this page
        // opened.
        GHUtil.hideBottomMenu(getWindow());

    }

    /**
     * Called before super.onCreate; on Pie and later it writes 1 into the public
     * layoutInDisplayCutoutMode field through reflection and requests full-screen layout, and any
     * failure is only printed.
     */
    public void setSupportScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            try {
                Class LayoutParamsClass = lp.getClass();
                Field layoutInDisplayCutoutModeField = LayoutParamsClass.getField("layoutInDisplayCutoutMode");
                layoutInDisplayCutoutModeField.set(lp, 1);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
                getWindow().setAttributes(lp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handleIntent(String url) {
        String pkg = getPackageName();
        try {
            Intent intent;
            if (url.startsWith("intent://")) {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                pkg = intent.getPackage();
            } else {
                //非法的URI跳转
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            startActivity(intent);
        } catch (Exception e) {
            handleCatch(e, pkg);
        }
    }

    private void handleCatch(Exception e, String pkg) {
        if (pkg != null) {
            toGooglePaly(pkg);
        } else {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void toGooglePaly(String gp) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + gp)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + gp)));
        }
    }

    /**
     * Hands the URL to whichever app handles it in a new task, then posts a toast on the WebView's
     * message queue.
     */
    private void checkPaymeAndAliPay(final WebView view, final String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
        view.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GHWPActivity.this, "open app", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showError(String msg) {
        new GHTip(this).setMessage(msg)
                .setOnSingleListenerName("gh_ok", new GHTip.SingleListener() {
                    @Override
                    public void onPositive() {
                        finish();
                    }
                }).show();
    }
}
