/*
 * A full-screen payment page that hosts a WebView and bridges its JavaScript to native payment,
 * SMS and analytics calls. init either loads the intent's URL directly, or requests the item list
 * for a product id; onHttpSuccess then builds a signed order URL and loads it. Page scripts call
 * the methods exposed under two bridge names. SMS results come back through SmsReceiver, which
 * runs the JavaScript callback that SendSMS last stored. WebPayClient routes navigation: known
 * payment hosts and non-web schemes go to external apps, and other http(s) links stay in the view.
 */
package com.gh.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.gh.sdk.GHLib;
import com.gh.sdk.action.GHBaseAction;
import com.gh.sdk.action.GHItemAction;
import com.gh.sdk.dto.GHData;
import com.gh.sdk.dto.GHGpPayItem;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHPay;
import com.gh.sdk.sp.GHDebugSharedPreferences;
import com.gh.sdk.util.ADEvent;
import com.gh.sdk.util.ADUtil;
import com.gh.sdk.util.GHControler;
import com.gh.sdk.util.GHLog;
import com.gh.sdk.util.GHTip;
import com.gh.sdk.util.GHUtil;
import com.gh.sdk.util.ResLoader;
import com.gh.sdk.view.GHFixLinearLayout;
import com.gh.sdk.view.GHFixRelativeLayout;
import com.hy.sdk.HYSDK;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GHWebPayActivity extends GHBaseActivity {

    /**
     * Used in init to request the item list when a product id is supplied; its reply is handled in
     * onHttpSuccess.
     */
    private GHItemAction action;

    /**
     * Starts as the "url" extra; onHttpSuccess replaces it with the built order URL.
     */
    private String url;

    /**
     * Taken from the "proItemid" extra; a non-empty value makes init fetch the item instead of
     * loading url.
     */
    private String proItemId;

    /**
     * Created in code rather than from the layout, so destoryWebView can destroy it and detach it
     * from gh_web_pay_layout. It is null after that call.
     */
    private WebView gh_web_pay;

    private Button gh_header_back;

    private Button gh_header_close;

    private GHFixRelativeLayout gh_header_layout;

    private GHFixLinearLayout gh_web_pay_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Language and window flags are applied before super.onCreate and setContentView.
        // requestWindowFeature throws if it is called after content is set.
        GHLib.getInstance().setLanguage(this, getResources());
        setSupportScreen();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置当前activity全屏，隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(ResLoader.getLayout(this, "gh_web_pay_tips"));
        init();
    }

    public void init() {
        // Extras absent from the intent come back as null and replace the field defaults declared
        // at the end of the class.
        url = getIntent().getStringExtra("url");
        proItemId = getIntent().getStringExtra("proItemid");
        extendData = getIntent().getStringExtra("extendData");
        level = getIntent().getStringExtra("level");
        gh_header_back = (Button) ResLoader.getView(this, "gh_header_back");
        gh_header_close = (Button) ResLoader.getView(this, "gh_header_close");
        gh_header_layout = (GHFixRelativeLayout) ResLoader.getView(this, "gh_header_layout");
        gh_web_pay_layout = (GHFixLinearLayout) ResLoader.getView(this, "gh_web_pay_layout");
        // The view is added to gh_web_pay_layout below so destoryWebView can later remove it from
        // that same parent.
        gh_web_pay = new WebView(this);
        // 隐藏滚动条
        gh_web_pay.setHorizontalScrollBarEnabled(false);
        gh_web_pay.setVerticalScrollBarEnabled(false);
        gh_web_pay_layout.addView(gh_web_pay);
        enableJavaScript();
        gh_web_pay.setWebViewClient(new WebPayClient());
        gh_web_pay.setWebChromeClient(new WebChromeClient());
        // The activity itself is exposed under two bridge names, so a page may call close,
        // SendSMS, googlePay and the other annotated methods through either one.
        gh_web_pay.addJavascriptInterface(this, "GhSDKCall");
        gh_web_pay.addJavascriptInterface(this, "GdSDKCall");
        // Caching is switched off, and history, form data and cache are cleared, so each opening
        // of the activity starts the page fresh.
        gh_web_pay.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        gh_web_pay.clearHistory();
        gh_web_pay.clearFormData();
        gh_web_pay.clearCache(true);
        gh_web_pay.requestFocus(View.FOCUS_DOWN);
        gh_web_pay.requestFocusFromTouch();
        gh_web_pay.getSettings().setBuiltInZoomControls(false);
        gh_web_pay.setVerticalScrollBarEnabled(false);
        gh_web_pay.setHorizontalScrollBarEnabled(false);
        // Returning true consumes long presses, which suppresses the WebView's default long-press
        // handling such as text selection.
        gh_web_pay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        gh_web_pay.getSettings().setJavaScriptEnabled(true);
        gh_web_pay.getSettings().setDomStorageEnabled(true);
        // Remote inspection of the page is enabled only on API 19+ and only when the app is built
        // debuggable.
        if (Build.VERSION.SDK_INT >= 19 && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        gh_header_back.setVisibility(View.GONE);
        gh_header_close.setVisibility(View.VISIBLE);
        gh_header_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gh_header_layout.setBackgroundDrawable(ResLoader.getDrawable(this, "gh_header_bg_full"));
        gh_web_pay_layout.setBackgroundDrawable(ResLoader.getDrawable(this, "gh_bg_full"));

        // Two receivers are registered, one per action. SmsReceiver only acts on the send action,
        // so the delivery receiver receives broadcasts but does nothing with them.
        sendReceiver = new SmsReceiver();
        deliverReceiver = new SmsReceiver();
        sendFilter = new IntentFilter(SMS_SEND_ACTIOIN);
        deliverFilter = new IntentFilter(SMS_DELIVERED_ACTION);

        registerReceiver(sendReceiver, sendFilter);
        registerReceiver(deliverReceiver, deliverFilter);

        // With a product id, the page is loaded later by onHttpSuccess once the item list arrives.
        // Without one, url is loaded at once.
        if (!TextUtils.isEmpty(proItemId)) {
            GHDebugSharedPreferences debugPreferences = new GHDebugSharedPreferences(this);
            if(!debugPreferences.isSDKDebug())
                debugPreferences.setSDKDebug(true);
            action.getItemList(proItemId);
            GHLog.log("proItemId:"+proItemId);
        }else{
            // A value without an http prefix is treated as a target and appended as the goto
            // parameter of the redirect page. For example, "shop" becomes
            // ".../redirect/?goto=shop".
            if(!url.startsWith("https") && !url.startsWith("http")){
                url = "https://gamepoint.sdkvendor.example/Google.android/redirect/?goto="+url;
            }
            GHLog.log("loadUrl:"+url);
            gh_web_pay.loadUrl(url);
        }

    }

    private void enableJavaScript() {
        gh_web_pay.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Lets page script close the activity; finish runs the normal teardown through onDestroy.
     */
    @JavascriptInterface
    public void close() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history. Only when there is nothing left does it destroy
        // the view and finish.
        if (gh_web_pay.canGoBack()) {
            gh_web_pay.goBack();
        } else {
            destoryWebView();
            finish();
        }
    }

    /**
     * Turns the send-result broadcast into a call to the page's stored callBack. For example, with
     * callBack "onSms", a successful send loads "javascript:onSms(200)".
     */
    class SmsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SMS_SEND_ACTIOIN)) {
                try {
                    //显示短信发送是否成功
                    String js = "javascript:" + callBack;
                    // Every RESULT_OK broadcast reports 200, so a message split into several parts
                    // can report 200 once per part. Any other code reports 300 only while
                    // sendPending is set, and then clears it, so failures are reported once per
                    // send.
                    switch (getResultCode()) {
                        case Activity.RESULT_OK:
                            System.out.println("pay:----SendSMS222---" + js + "(200)");
                            gh_web_pay.loadUrl(js + "(200)");
                            break;
                        default:
                            if (sendPending) {
                                System.out.println("pay:----SendSMS---" + js + "(300)");
                                gh_web_pay.loadUrl(js + "(300)");
                                sendPending = false;
                            }
                            break;
                    }
                } catch (Exception e) {
                    // Exceptions are swallowed, so a failing callback never crashes the receiver.
                    e.getStackTrace();
                }
            }
        }
    }

    /**
     * Sends message to phoneNo, with send and delivery results broadcast to the two actions
     * registered in init.
     */
    private void send(String phoneNo, String message) {
        //获取短信管理器
        SmsManager smsManager = SmsManager.getDefault();
        Intent itSend = new Intent(SMS_SEND_ACTIOIN);
        Intent itDeliver = new Intent(SMS_DELIVERED_ACTION);

        // Request codes come from the current time, and the two intents differ by action.
        // FLAG_UPDATE_CURRENT replaces the extras of any matching PendingIntent that already
        // exists.
        PendingIntent mSendPI = PendingIntent.getBroadcast(this, (int) System.currentTimeMillis(), itSend, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent mDeliverPI = PendingIntent.getBroadcast(this, (int) System.currentTimeMillis(), itDeliver, PendingIntent.FLAG_UPDATE_CURRENT);
        // Text longer than 70 characters is split by divideMessage. For example, a 100-character
        // message goes out as several parts, each reusing the same two PendingIntents.
        if (message.length() > 70) {
            // 超长短信拆分后逐条发送
            ArrayList<String> msgs = smsManager.divideMessage(message);
            for (String msg : msgs) {
                smsManager.sendTextMessage(phoneNo, null, msg, mSendPI, mDeliverPI);
            }
        } else {
            //发送短信
            smsManager.sendTextMessage(phoneNo, null, message, mSendPI, mDeliverPI);
        }

        // Arms the one-time failure report in SmsReceiver for this send.
        sendPending = true;
    }

    /**
     * Shared between send and SmsReceiver: true from a send until the first non-OK result is
     * reported.
     */
    private boolean sendPending = false;

    @JavascriptInterface
    public void SendSMS(final String phone, final String message, final String tip, final String call) {
        System.out.println("pay:----SendSMS---");
        if (tip != null && !tip.isEmpty() && !tip.equals("")) {//自定义提示框
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog dialog = new AlertDialog.Builder(GHWebPayActivity.this)
                            .setTitle(ResLoader.getString(GHWebPayActivity.this, "gh_pay_title"))//设置对话框标题
                            .setMessage(tip)//设置显示的内容
                            .setIcon(ResLoader.getDrawableId(GHWebPayActivity.this, "eff_logo"))//设置对话框图标
                            .setPositiveButton(ResLoader.getString(GHWebPayActivity.this, "gh_retry"), new DialogInterface.OnClickListener() {//添加确定按钮
                                @Override
                                public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                                    // The retry button sends the SMS; its outcome is reported
                                    // through SmsReceiver.
                                    send(phone, message);
                                }

                            }).setNegativeButton(ResLoader.getString(GHWebPayActivity.this, "gh_cancel"), new DialogInterface.OnClickListener() {//添加返回按钮
                                @Override
                                public void onClick(DialogInterface dialog, int which) {//响应事件
                                    // Cancel never sends. It reports 400 to the call argument
                                    // directly, not through callBack.
                                    Handler handler = new Handler();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            System.out.println("pay:----SendSMS11---" + "javascript:" + call + "(400)");
                                            gh_web_pay.loadUrl("javascript:" + call + "(400)");
                                        }
                                    });
                                }
                            }).create();
                    dialog.show();
                }
            });
        } else {
            send(phone, message);
        }
        // Stored for SmsReceiver, which reads it whenever a send-result broadcast arrives.
        callBack = call;
    }

    private String callBack;

    @JavascriptInterface
    public void CloseWebview() {
        GHLog.log("----CloseWebview-----");
        finish();
    }

    @JavascriptInterface
    public void googlePay() {
        GHLog.log("----googlePay-----");
        HashMap<String, String> payData = new HashMap<>();
        payData.put("proItemid", proItemId);
        if (!TextUtils.isEmpty(extendData)) {
            payData.put("extendData", extendData);
        }
        HYSDK.singlePay(GHWebPayActivity.this, payData);
        finish();
    }

    @JavascriptInterface
    public void SendPayResult(int point) {
        GHLog.log("----SendPayResult-----"+point);
        GHPay ghPay = new GHPay();
        ghPay.setSuccess(true);
        ghPay.setPoint(point);
        GHUtil.sendCallbackData(this, HYSDK.SDK_PAY, JSON.toJSONString(ghPay));

        Map<String, Object> adMap = new HashMap<>();
        adMap.put("point", point);
        adMap.put("context", this);
        // 原有广告埋点
        GHControler.getInstance().handlerAD(this , 11 , adMap);
        // firebase广告埋点
        ADUtil.fireBasePayEvent(this , point);

        // applogs 增加purchase事件
        Map<String , Object> applogsMap = new HashMap<>();
        applogsMap.put(ADEvent.REVENUE , point);
        ADUtil.getADUtil(this).allEvent(this , ADEvent.PURCHASE , applogsMap);

        // facebook 增加purchase事件
        ADUtil.fbPurchaseEvent(this , point);
    }

    /**
     * The null check makes a second call a no-op. This matters because onBackPressed calls it
     * before finish, and onDestroy calls it again.
     */
    public void destoryWebView(){
        if (gh_web_pay != null) {
            gh_web_pay.removeAllViews();
            gh_web_pay.destroy();
            gh_web_pay_layout.removeView(gh_web_pay);
            gh_web_pay = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destoryWebView();
    }

    @Override
    public void setScreenOrientation(int screenOrientation) {
        // On API 26 (O), the requested orientation is always left unspecified, whatever is asked.
        // For example, asking for LANDSCAPE there still yields UNSPECIFIED.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

    }

    /**
     * Action string shared by the PendingIntent in send and the IntentFilter in init; both must
     * match for SmsReceiver to fire.
     */
    public String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN";

    public String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION";

    private SmsReceiver sendReceiver;
    private SmsReceiver deliverReceiver;
    private IntentFilter sendFilter;
    private IntentFilter deliverFilter;

    @Override
    public void onHttpSuccess(int requestCode, GHData data) {
        GHLog.log("data.code:"+data.code);
        if(requestCode==2){
            if(data.code==GHBaseAction.SUCCESS_CODE){
                Map<String, Object> dataObj = (Map<String, Object>) data.getData();
                List<GHGpPayItem> ghitems = (List<GHGpPayItem>) dataObj.get("ghitems");
                GHGpPayItem ghGpPayItem = ghitems.get(0);
                GHLog.log("ghitems:"+ghitems);
                url = "https://paycenter-test.sdkvendor.example/sdk/order?gc=DT";
                GHInfoUser userInfo = GHLib.getInstance().getUserInfo(this);
                // Adds "&" when the base already has a query and "?" otherwise. Here it has one,
                // so the result is ".../order?gc=DT&upcode=<base64>".
                url = url + (url.indexOf("?")>-1?"&":"?");
                StringBuffer buffer = new StringBuffer();
                // Each field is written as name=value followed by "&"; the whole string is later
                // Base64-encoded into one upcode parameter.
                buffer.append("servercode="+GHLib.getInstance().getServer(this).getServercode()+"&");
                buffer.append("roleid="+GHLib.getInstance().getRoleInfo(this,userInfo.getUserid()).getRoleId()+"&");
                buffer.append("level="+level+"&");
                buffer.append("proItemid="+proItemId+"&");
                buffer.append("extendData="+extendData+"&");
                buffer.append("comefrom=android"+"&");
                buffer.append("language="+ GHLib.getInstance().getLanguage(this)+"&");
                buffer.append("gamecode="+GHLib.getInstance().getResInfo(this).getGameCode()+"&");
                buffer.append("platform="+GHLib.getInstance().getResInfo(this).getPlatform()+"&");
                buffer.append("sessionid="+userInfo.getSessionid()+"&");
                buffer.append("token="+userInfo.getToken()+"&");
                buffer.append("currency="+ghGpPayItem.getCurrency()+"&");
                buffer.append("price="+ghGpPayItem.getAmount()+"&");
                buffer.append("point="+ghGpPayItem.getPoint()+"&");
                // Only these three free-text values are URL-encoded. If encoding throws, all three
                // are left out and the remaining fields are still sent.
                try {
                    buffer.append("rolename="+ URLEncoder.encode(GHLib.getInstance().getRoleInfo(this,userInfo.getUserid()).getRoleName(),"UTF-8")+"&");
                    buffer.append("servername="+URLEncoder.encode(GHLib.getInstance().getServer(this).getServerName(),"UTF-8")+"&");
                    buffer.append("productName="+URLEncoder.encode(ghGpPayItem.getProductName(),"UTF-8")+"&");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // NO_WRAP keeps the Base64 output on one line, so no newline ends up inside the
                // URL.
                url = url + "upcode="+ Base64.encodeToString(buffer.toString().getBytes(), Base64.NO_WRAP);
                // upcode 含会话凭证，不写入日志
                GHLog.log("loadUrl:"+url.substring(0, url.lastIndexOf("upcode=")));
                gh_web_pay.loadUrl(url);
            }else{
                showError(data.getMessage());
            }
        }
    }

    @Override
    public void onHttpError(int requestCode, GHData data) {
        // Only the item-list request (code 2) shows an error, and the page closes on OK.
        if(requestCode==2){
            showError(data.getMessage());
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the bottom menu is hidden again after returning from an
        // external app.
        GHUtil.hideBottomMenu(getWindow());
    }

    public void setSupportScreen(){
        // On API 28+, sets layoutInDisplayCutoutMode to 1 by reflection and requests a full-screen
        // layout. Any reflection failure is only printed, leaving the window as it was.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            try {
                Class lpClass = lp.getClass();
                Field cutoutModeField = lpClass.getField("layoutInDisplayCutoutMode");
                cutoutModeField.set(lp, 1);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View
                        .SYSTEM_UI_FLAG_FULLSCREEN);
                getWindow().setAttributes(lp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handleIntent(String url) {
        String pkgName = getPackageName();
        try {
            Intent intent;
            if (url.startsWith("intent://")) {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // Adds the browsable category and clears component and selector, so the parsed URI
                // cannot name a specific target and only browsable activities can handle it.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                pkgName = intent.getPackage();
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            startActivity(intent);
        } catch (Exception e) {
            handleCatch(e, pkgName);
        }
    }

    /**
     * A known package opens its store page. Without one, the exception message is shown as a
     * toast.
     */
    private void handleCatch(Exception e, String pkgName) {
        if (pkgName != null) {
            toGooglePaly(pkgName);
        } else {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void toGooglePaly(String pkgName) {
        // Tries the market: scheme first. If no app handles it, falls back to the store's web page
        // for the same id.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName));
            startActivity(intent);

        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName));
            startActivity(intent);
        }
    }

    /**
     * Hands the URL to an external app in a new task, then shows a toast from the WebView's queue.
     * Any exception from startActivity reaches the caller.
     */
    private void checkPaymeAndAliPay(final WebView view, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
        view.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(GHWebPayActivity.this, "open app", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The single button closes the activity, so every error path shown here ends this page.
     */
    private void showError(String message){
        new GHTip(this).setMessage(message).setOnSingleListenerName("gh_ok", new GHTip.SingleListener() {
            @Override
            public void onPositive() {
                finish();
            }
        }).show();
    }

    /**
     * Routes navigations: listed payment hosts and sms links open in external apps, and other
     * links are decided per overload below.
     */
    class WebPayClient extends WebViewClient {

        //在webView中跳转新的url时会执行这个方法
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            if (url.startsWith("sms")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setType("vnd.android-dir/mms-sms");
                intent.setData(Uri.parse(url));
                view.getContext().startActivity(intent);
                return true;
            } else if (url.startsWith("https://web-pay.line.me")) {
                Intent it = new Intent(Intent.ACTION_VIEW);
                it.setData(Uri.parse(url));
                view.getContext().startActivity(it);
                return true;
            } else if (url.startsWith("https://pay.gold.razer.com")) {
                GHLog.log("------打开view----");
                Intent it = new Intent(Intent.ACTION_VIEW);
                it.setData(Uri.parse(url));
                view.getContext().startActivity(it);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
            // On API 21+, the chain is checked in order: sms, payment hosts, app-payment links,
            // then any non-http(s) scheme goes to handleIntent. Remaining web links are loaded in
            // this same view, and true is returned either way.
            if (Build.VERSION.SDK_INT >= 21) {
                GHLog.log("2shouldOverrideUrlLoading:"+request.getUrl().toString());
                    if (request.getUrl().toString().startsWith("sms")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setType("vnd.android-dir/mms-sms");
                        intent.setData(Uri.parse(request.getUrl().toString()));
                        view.getContext().startActivity(intent);
                        return true;
                    } else if (request.getUrl().toString().startsWith("https://web-pay.line.me")) {
                        Intent it = new Intent(Intent.ACTION_VIEW);
                        it.setData(Uri.parse(request.getUrl().toString()));
                        view.getContext().startActivity(it);
                       return true;
                    } else if  (request.getUrl().toString().startsWith("https://pay.gold.razer.com")) {
                        Intent it = new Intent(Intent.ACTION_VIEW);
                        it.setData(Uri.parse(request.getUrl().toString()));
                        view.getContext().startActivity(it);
                        return true;
                    } else if  (request.getUrl().toString().startsWith("https://global.gold.razer.com/")) {
                        Intent it = new Intent(Intent.ACTION_VIEW);
                        it.setData(Uri.parse(request.getUrl().toString()));
                        view.getContext().startActivity(it);
                        return true;
                    } else if (request.getUrl().toString().startsWith("alipays://") || request.getUrl().toString().startsWith("https://payme")) {
                        checkPaymeAndAliPay(view, request.getUrl().toString());
                        return true;
                    } else if (request.getUrl().toString().startsWith("https://qr.payme.hsbc.com.hk") || request.getUrl().toString().startsWith("https://payme")) {
                        checkPaymeAndAliPay(view, request.getUrl().toString());
                        return true;
                    } else if (!request.getUrl().toString().startsWith("http:") && !request.getUrl().toString().startsWith("https:") ){
                        handleIntent(request.getUrl().toString());
                        return true;
                    } else {
                        view.loadUrl(request.getUrl().toString());
                        return true;
                    }
            } else {
                view.loadUrl(request.toString());
                return true;
            }
        }

        // 在WebView开始加载网页时回调
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

    }

    class WebPayChromeClient extends WebChromeClient {
    }

    private String extendData = "";
    private String level = "1";
}
