/*
 * Routes named commands with JSON payloads from a script layer into the RSDKPlatform singleton,
 * and reports outcomes back as (command, code, info) triples. visitCmd is the single entry point:
 * it switches on the command string, parses the payload into RSDK info objects and starts the
 * matching platform call. Asynchronous listener callbacks and several synchronous getters then
 * report through cmdRespon to the PlatformListener saved by initSDK. All state is static and
 * shared: the context, the listener, the init status, the dialog texts and the last push token.
 * initSDK must run first, because until it does cmdRespon drops every response and the UI helpers
 * have no context; that context must also be an Activity.
 */
package com.peltetra.framework.cmd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.peltetra.framework.controller.BindAccountListener;
import com.peltetra.framework.controller.ExitListener;
import com.peltetra.framework.controller.GetFriendsInfoListener;
import com.peltetra.framework.controller.GetMyInfoListener;
import com.peltetra.framework.controller.InitListener;
import com.peltetra.framework.controller.InviteListener;
import com.peltetra.framework.controller.LoginListener;
import com.peltetra.framework.controller.PayListener;
import com.peltetra.framework.controller.PushListener;
import com.peltetra.framework.controller.ShareListener;
import com.peltetra.framework.controller.consts.ToolBarConsts;
import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.CustomerServiceInfo;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.controller.info.ShareInfo;
import com.peltetra.framework.controller.info.UserInfo;
import com.peltetra.framework.java.RSDKCustomFunctionListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformUtil {
    /**
     * Set only by initSDK. Dialogs, openURL and copyToClipboard cast it to Activity for
     * runOnUiThread or startActivity, so a non-Activity context makes those calls throw a
     * ClassCastException.
     */
    private static Context _appInstance = null;
    private static String _appKey;
    private static String _appSecret;
    private static String _privateKey;
    
    /**
     * Sole receiver of every response sent through cmdRespon. It stays null until initSDK runs,
     * and in that state each response is logged as an error and discarded.
     */
    private static PlatformListener _listenner = null;
    /**
     * Holds "waiting" until the RSDK InitListener fires, then "success" or "fail". platSdkInit
     * reads it to decide whether sdkcmd_init can be answered at once or must wait for the
     * callback.
     */
    private static String _initStatus = "waiting";
    /**
     * Holds the most recent ProductInfo built by onPay; it is replaced on every pay command.
     */
    private static ProductInfo _payData;
    private static AnalyticsInfo _payAnalyticsInfo;
    /**
     * The last push token forwarded to the script. Starting from an empty string makes the first
     * real token differ and get reported, and later callbacks carrying the same token are
     * suppressed.
     */
    private static String _googlePushToken = "";
    /**
     * Default dialog texts for downloadNewPackage, replaced by setDownLoadNewPackageText.
     */
    private static String forceUpdateMessage = "message";
    private static String forceUpdateTitle = "title";
    /**
     * Default quit-dialog texts, replaced by setQuitText. confirmText is also the positive button
     * label of the download dialog, so changing it affects both dialogs.
     */
    private static String quitText="Are you sure you want to exit the game";
    private static String confirmText="Confirm";
    private static String cancelText="Cancel";
    
    //当js调用sdkcmd_init时若初始化尚未完成，jsCalledInit会被置为TRUE
    private static boolean jsCalledInit = false;
    /**
     * Stores the credentials and listener before starting RSDK init, because the init callbacks
     * respond through _listenner. Init finishes asynchronously, and the script may ask sdkcmd_init
     * before or after that. If it asks first, platSdkInit sets jsCalledInit and the callback
     * answers later. If it asks afterwards, platSdkInit answers from _initStatus. Either way the
     * script receives exactly one sdkcmd_init response per request.
     */
    public static void initSDK(Context context,String appKey,String appSecret,String privateKey,PlatformListener listener)
    {
        _appInstance = context;
    	_listenner = listener;
    	_appKey = appKey;
    	_appSecret = appSecret;
        _privateKey = privateKey;

        // Each callback records the status first, so a later platSdkInit call can answer from it
        // without waiting.
        RSDKPlatform.getInstance().init(_appInstance, _appKey, _appSecret, _privateKey, new InitListener(){
        	public void onInitSuccess(String msg){
        		_initStatus = "success";
        		// Only answer here if the script already asked. Otherwise the status is kept until
        		// platSdkInit is called.
        		if (jsCalledInit) {
        			cmdRespon("sdkcmd_init", "0", "");
        		}
        	}
        	public void onInitFail(String msg){
        		_initStatus = "fail";
        		if (jsCalledInit) {
        			cmdRespon("sdkcmd_init", "-1", "");
        		}
        	}
        });
    }
    

    /**
     * Expects {"quitText":..,"confirmText":..,"cancelText":..}. getString throws JSONException if
     * any key is missing, and that exception propagates out of visitCmd.
     */
    public static void setQuitText(String msgTest) throws JSONException{
		JSONObject jsonObj = new JSONObject(msgTest);
		print("setQuitText jsonObj.toString()===[" + jsonObj.toString() + "]");

		String quitText1 = jsonObj.getString("quitText");
		String confirmText1= jsonObj.getString("confirmText");
		String cancelText1 = jsonObj.getString("cancelText");
		
		// The fields are assigned only after all three reads succeed, so a payload missing one key
		// leaves all three texts unchanged rather than half-updated.
		quitText=quitText1;
		confirmText=confirmText1;
		cancelText=cancelText1;
	}

	/**
	 * Builds and shows the exit confirmation on the UI thread using the current quit texts.
	 * Confirming ends the process; cancelling only closes the dialog. Any exception from the cast
	 * or the post is caught and logged.
	 */
	private static void showQuitDialog(){
		try {
			Runnable runnable = new Runnable() {
				public void run() {
					int theme ;
					// LOLLIPOP_MR1 is API level 22. From there up the device-default alert theme
					// is used, and below it the legacy Theme_Dialog.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
						theme = android.R.style.Theme_DeviceDefault_Dialog_Alert;
					} else {
						theme = android.R.style.Theme_Dialog;
					}
					new AlertDialog.Builder(_appInstance,
							theme)
							.setTitle(quitText)
							.setPositiveButton(confirmText,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											// Kills the app's own process by pid, with
											// System.exit(0) following as a second termination
											// step.
											android.os.Process.killProcess(android.os.Process.myPid());
											System.exit(0);
										}
									})
							.setNegativeButton(cancelText,
									new DialogInterface.OnClickListener() {

										@Override
                                         public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                         }
                                     }).show();

				}
            };
            ((Activity)_appInstance).runOnUiThread(runnable);

        } catch(Exception e){
            e.printStackTrace();
        }
	}
    /**
     * Expects {"titleText":..,"msgText":..}. As in setQuitText, both keys are read before either
     * field changes, and a missing key throws JSONException to the caller.
     */
    public static void setDownLoadNewPackageText(String msgTest) throws JSONException{
    	
   		JSONObject jsonObj = new JSONObject(msgTest);
   		
   		print("setDownLoadNewPackageText jsonObj.toString()===[" + jsonObj.toString() + "]");

           String titleText = jsonObj.getString("titleText");
           String msgText= jsonObj.getString("msgText");
           
           forceUpdateTitle= titleText; 
           forceUpdateMessage = msgText;
    }

    /**
     * visitCmd passes the raw payload string here, so the whole payload is used as the URL, not a
     * JSON field inside it. The dialog is posted to the UI thread and shows the configurable title
     * and message.
     */
    public static void downloadNewPackage(final  String downLoadUrl) {
        try {
            Runnable runnable = new Runnable() {
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(_appInstance);
                    builder.setMessage(forceUpdateMessage);
                    builder.setTitle(forceUpdateTitle);

                    // The only button opens the URL through openURL. There is no negative button.
                    builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    	public void onClick(DialogInterface dialog, int which) {
                            openURL(downLoadUrl);
                        }
                    });

                    // Back-press and outside taps cannot close the dialog, so the confirm button
                    // is the only way out of it.
                    builder.setCancelable(false);
                    builder.show();
                }
            };
            ((Activity)_appInstance).runOnUiThread(runnable);

        } catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Every response to the script goes through here, whether it comes from a listener callback or
     * from a synchronous getter. code and info are forwarded unchanged.
     */
    public static void cmdRespon(String cmd,String code,String info)
  	{
  		// Covers any call that arrives before initSDK, including getters and callbacks.
  		if (_listenner == null) {
  			printError("PlatformListener not inited");
  			return;
  		}
  		print("cmdRespon cmd=[" + cmd + "], code=[" + code + "], info=[" + info + "]");
        _listenner.callback(cmd,code, info);
  	}

  	/**
  	 * Dispatches one command. Handlers that parse with getString or the JSONObject constructor
  	 * throw JSONException on malformed or incomplete payloads, and that exception reaches the
  	 * caller. Only the four getter commands put a value in the returned string; all other
  	 * commands, and unknown ones, return "" and report any outcome later through cmdRespon.
  	 */
  	public static String visitCmd(String cmd,String json) throws JSONException  {
  		print("visitCmd cmd=[" + cmd + "], info=[" + json + "]");
  		
  		String result = "";
  		switch (cmd){
          case "sdkcmd_init":
          	platSdkInit();
          	break;
          case "sdkcmd_login":
          	platLogin();
          	break;
  		case "sdkcmd_accountswitch":
  			accountSwitch();
  			break;
          case "sdkcmd_logout":
          	logout();
          	break;
          case "sdkcmd_pay":
          	onPay(json);
          	break;
          case "sdkcmd_login_analytics":
          	onLoginAnalytics(json);
          	break;
          case "sdkcmd_pay_analytics":
              // When RSDKPlatform.payAnalyticsByRsdk is true, the script's pay analytics command
              // is ignored, presumably because RSDK reports purchases on its own.
              if (!RSDKPlatform.payAnalyticsByRsdk) {
                  onPayAnalytics(json);
              }
              break;
          case "sdkcmd_register_analytics":
          	onRegisterAnalytics(json);
          	break;
          case "sdkcmd_onlinetime_analytics":
          	onOnlineTimeAnalytics(json);
          	break;
          case "sdkcmd_uplevel_analytics":
          	onUpLevelAnalytics(json);
          	break;
          case "sdkcmd_guid_analytics":
          	onGuideAnalytics(json);
          	break;
          case "sdkcmd_guidfinish_analytics":
          	onGuideFinishAnalytics(json);
          	break;
          case "sdkcmd_customevent_analytics":
              customEventAnalytics(json);
              break;
          case "sdkcmd_share":
          	share(json);
          	break;
          case "sdkcmd_bindaccount":
          	bindAccount();
          	break;
          case "sdkcmd_opensuspension":
			showToolBar(json);
		  	break;
          case "sdkcmd_closesuspension":
        	hideToolBar();
        	break;
          case "sdkcmd_set_exittext":
          	setQuitText(json);
          	break;
          case "sdkcmd_set_downloadnewpackagetext":
          	setDownLoadNewPackageText(json);
          	break;
          case "sdkcmd_startpush":
          	startPush();
          	break;
          case "sdkcmd_exitgame":
              exitGame();
              break;
          case "sdkcmd_get_baseappid":
              result = getBaseAppId();
              break;
          case "sdkcmd_get_subappid":
              result = getSubAppId();
              break;
          case "sdkcmd_downloadnewpackage":
              downloadNewPackage(json);
              break;
          case "sdkcmd_get_versioncode":
              result = getVersionCode();
              break;
          case "sdkcmd_get_versionname":
              result = getBigVersion();
              break;
          case "sdkcmd_show_faq":
              showFAQ(json);
              break;
          case "sdkcmd_chat_service":
              showChatService(json);
              break;
          case "sdkcmd_call_custom_func":
              // funcName is required. A missing key or a JSON null logs an error and skips the
              // call, and funcParams falls back to "" in the same cases. The call is
              // fire-and-forget, so no response is sent.
              JSONObject customCallFunctionJsonObject = new JSONObject(json);
              if (customCallFunctionJsonObject.isNull("funcName")) {
                  printError("custom funcName cannot be empty!!!");
                  break;
              }
              // Example: {"funcName":"a","funcParams":"b"} becomes callFunction("user","a","b"),
              // and {"funcName":"a"} becomes callFunction("user","a","").
              customCallFunction("user", customCallFunctionJsonObject.optString
                      ("funcName"), !customCallFunctionJsonObject.isNull("funcParams") ?
                      customCallFunctionJsonObject.optString("funcParams") : "");
              break;
          case "sdkcmd_call_string_custom_func":
              JSONObject customCallStringFunctionJsonObject = new JSONObject(json);
              if (customCallStringFunctionJsonObject.isNull("funcName")) {
                  printError("custom funcName cannot be empty!!!");
                  break;
              }
              customCallStringFunction("user", customCallStringFunctionJsonObject
                      .optString("funcName"), !customCallStringFunctionJsonObject.isNull("funcParams") ?
                      customCallStringFunctionJsonObject.optString("funcParams") : "");
              break;
          case "sdkcmd_call_custom_func_callback":
              JSONObject customCallFunctionCallbackJsonObject = new JSONObject(json);
              if (customCallFunctionCallbackJsonObject.isNull("funcName")) {
                  printError("custom funcName cannot be empty!!!");
                  break;
              }
              // The function type is chosen from the name. Only reqProducts goes to type "iap";
              // every other name goes to "user".
              String funName = customCallFunctionCallbackJsonObject.optString("funcName");
              String funReq = !customCallFunctionCallbackJsonObject.isNull("funcParams") ?
                      customCallFunctionCallbackJsonObject.optString("funcParams") : "";
              String cmdType="iap";
              // For reqProducts the current pay plugin id is filled in first if none is set, so
              // the product request has a plugin to go to. An existing id is left alone.
              if("reqProducts".equals(funName)){
            	  String id = RSDKPlatform.getInstance().getCurrentPayPluginId();
                  if(id==null || id.isEmpty()){
                      RSDKPlatform.getInstance().setCurrentPayPluginId("600001");
                  }
                  cmdType="iap";
              } else{
                  cmdType="user";
              }
              // The result arrives asynchronously and is reported as
              // sdkcmd_call_custom_func_callback by customCallFunctionWithCallback.
              customCallFunctionWithCallback(cmdType, funName, funReq);
              break;
          case "sdk_invite":
              invite(json);
              break;
           case "sdkcmd_bindfacebook":
         	  // Each of these social account commands maps to a fixed user-type function and
         	  // provider name. The response is reported under the same command name, with code and
         	  // info taken from the RSDK reply.
         	  callFunctionWithCallbackByCmd("sdkcmd_bindfacebook","user","bindSocialAccount","facebook");
         	  break;
           case "sdkcmd_unbindfacebook":
          	  callFunctionWithCallbackByCmd("sdkcmd_unbindfacebook","user","unbindSocialAccount","facebook");
          	  break;
           case "sdkcmd_bindgoogle":
          	  callFunctionWithCallbackByCmd("sdkcmd_bindgoogle","user","bindSocialAccount","googlegame");
          	  break;
           case "sdkcmd_unbindgoogle":
          	  callFunctionWithCallbackByCmd("sdkcmd_unbindgoogle","user","unbindSocialAccount","googlegame");
          	  break;   
           case "sdkcmd_switchgoogle":
          	  callFunctionWithCallbackByCmd("sdkcmd_switchgoogle","user","switchSocialAccount","googlegame");
          	  break; 	           	 
           case "sdkcmd_switchfacebook":
         	  callFunctionWithCallbackByCmd("sdkcmd_switchfacebook","user","switchSocialAccount","facebook");
         	  break;
           case "sdkcmd_switch_new_user":
        	  // switchNewUser takes no provider, so an empty parameter string is passed.
        	  callFunctionWithCallbackByCmd("sdkcmd_switch_new_user","user","switchNewUser","");
        	  break;
          case "sdk_getmyinfo":          
          	getMyInfo();
          	break;
          case "sdk_getfriendinfo":
          	getFriendInfo();
          	break;
          case "sdk_realnamestatus":
          	antiAddictionQuery();
          	break;
  		default:
  				break;
  		}
  		// Holds the getter value for the four getter commands and "" for everything else.
  		return result;
  	}
    //////////////////////////////////////////////////////////////////////////////////////
  	public static void platSdkInit()
  	{
  		// Answers sdkcmd_init with "0" after success or "-1" after failure. While init is still
  		// "waiting" it only records that the script asked, and the InitListener sends the answer
  		// later.
  		String code="";
  		if("success".equals(_initStatus)){
  			code="0";
  		}else if("fail".equals(_initStatus)){
  			code="-1";
  		}else{
  			jsCalledInit = true;
  			return;
  		}
        cmdRespon("sdkcmd_init", code, "");
  	}
  	
  	/**
  	 * Starts RSDK login with an empty argument. The listener registered here reports login
  	 * results, and it also reports account switch results, anti-addiction results and several
  	 * custom callbacks. The response codes are: "0" success, "-1" fail, "1" cancel, and "-4",
  	 * "-5", "-6" for the three anti-addiction outcomes.
  	 */
  	public static void platLogin() throws JSONException
  	{
  		print("platLogin");
        
        RSDKPlatform.getInstance().login("", new LoginListener()
        {
            public void onLoginSuccess(UserInfo user){
                String userId = user.getUserId();
                String prefix = user.getPrefix();
            	String rsdk_sign = user.getRsdkSign();
            	String rsdk_login_time = user.getRsdkLoginTime();
                String customData = user.getCustomData();
                String bindList= user.bindList;
                
                
                // The success payload gathers the user fields into one JSON object sent as info.
                // If any put fails, the error is only logged and no login response is sent.
                JSONObject jsonObj = new JSONObject();
                try {
                	jsonObj.put("userId", userId);
                	jsonObj.put("rsdk_sign", rsdk_sign);
                	jsonObj.put("rsdk_login_time", rsdk_login_time);
                    jsonObj.put("prefix", prefix);
                    jsonObj.put("customData", customData);
                    jsonObj.put("bind_list", bindList);
                    // getSubAppId also emits its own sdkcmd_get_subappid response, so a successful
                    // login sends that response just before the sdkcmd_login one.
                    jsonObj.put("sub_app_id", getSubAppId());
                    cmdRespon("sdkcmd_login", "0", jsonObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            public void onLoginFail(String msg){
                cmdRespon("sdkcmd_login", "-1", "");
            }

            public void onLoginCancel(String msg){
                cmdRespon("sdkcmd_login", "1", "");
            }

            public void onAntiAddictionQueryNoCertification(String msg){
            	cmdRespon("sdkcmd_login", "-4", "");
            }
            public void onAntiAddictionQueryNoAdult(String msg){
            	cmdRespon("sdkcmd_login", "-5", "");
            }
            public void onAntiAddictionQueryAdult(String msg){
            	cmdRespon("sdkcmd_login", "-6", "");
            }
            
            // An account switch is reported to the script as sdkcmd_logout, "0" on success and
            // "-1" on failure.
            public void onAccountSwitchSuccess(String msg){
            	cmdRespon("sdkcmd_logout", "0", "");
            }
            public void onAccountSwitchFail(String msg){
            	cmdRespon("sdkcmd_logout", "-1", "");
            	
            }
            // Cancelling an account switch is reported as a cancelled login, sdkcmd_login with
            // code "1".
            public void onAccountSwitchCancel(String msg){
            	cmdRespon("sdkcmd_login", "1", "");
            }

            // Dispatches on the type string. Each recognised type forwards msg in its own shape
            // and returns, and unrecognised types send nothing. msg is dereferenced in the log
            // line, so a null msg throws here.
            public void onCustomFunctionCallbak(String type,String msg){
            	print("onCustomFunctionCallbak [code : "+type+" msg : "+msg.toString()+"]");
                // For types 1003 and 1004, msg itself becomes the code of the response and info
                // stays empty.
                if(type.equals("1003")){
                	cmdRespon("lookSeverAfterResult", msg.toString(), "");
                	return;
                }
                //绑定账号回调
                if(type.equals("1004")){
                	cmdRespon("bindResult", msg.toString(), "");
                	return;
                }
                // msg must be JSON holding googlePushToken. A new value is stored and reported as
                // pushTokenResult together with the whole JSON, and a value equal to the stored
                // token is dropped. Parse failures are logged only.
                if(type.equals("1006")){
                    try {
                        JSONObject jsonObj = new JSONObject(msg);
                        String googlePushToken = jsonObj.getString("googlePushToken");
                        if (!_googlePushToken.equals(googlePushToken)) {
                            _googlePushToken = googlePushToken;
                            cmdRespon("pushTokenResult", "0", jsonObj.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // Wraps msg as {"functionName":"movgaBindEmail","params":msg} and reports it under
                // sdkcmd_call_custom_func, using msg as the code.
                if(type.equals("1009")){
                	JSONObject responseJson = new JSONObject();
                	String callBackFunName = "movgaBindEmail";
                    try {
                    	responseJson.put("functionName", callBackFunName);
						responseJson.put("params", msg.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
                    // Only the exact values "0", "1" and "-1" produce a response; any other msg is
                    // silently dropped. The 1010 branch below follows the same rule with
                    // functionName "bindAccount".
                    if(msg.toString().equals("0")){
                    	cmdRespon("sdkcmd_call_custom_func", "0", responseJson.toString());
                    }else if(msg.toString().equals("1")){
                    	cmdRespon("sdkcmd_call_custom_func", "1", responseJson.toString());
                    }else if(msg.toString().equals("-1")){
                    	cmdRespon("sdkcmd_call_custom_func", "-1", responseJson.toString());
                    }
                    return ;
                }
               
                if(type.equals("1010")){
                	
                	JSONObject responseJson = new JSONObject();
                	String callBackFunName = "bindAccount";
                    try {
                    	responseJson.put("functionName", callBackFunName);
						responseJson.put("params", msg.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
                    if(msg.toString().equals("0")){
                    	cmdRespon("sdkcmd_call_custom_func", "0", responseJson.toString());
                    }else if(msg.toString().equals("1")){
                    	cmdRespon("sdkcmd_call_custom_func", "1", responseJson.toString());
                    }else if(msg.toString().equals("-1")){
                    	cmdRespon("sdkcmd_call_custom_func", "-1", responseJson.toString());
                    }
                    return ;
                }

                // msg must be JSON with code and info. optString returns "" for missing keys, and
                // an empty code suppresses the sdkcmd_bind_update response.
                if(type.equals("1011")){
                    try {
                        JSONObject jsonObj = new JSONObject(msg);
                        String code = jsonObj.optString("code");
                        String info = jsonObj.optString("info");
                        // Example: {"code":"2","info":"x"} sends ("sdkcmd_bind_update","2","x"),
                        // while {"info":"x"} sends nothing.
                        if (!"".equals(code)) {
                            cmdRespon("sdkcmd_bind_update", code, info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
        });
  	}
  	
  	/**
  	 * Builds a ProductInfo from the payload and starts payment. The result arrives through
  	 * PayListener as sdkcmd_pay with "0" success, "-1" fail or "1" cancel.
  	 */
  	public static void onPay(final String msgTest) throws JSONException
	{
  		JSONObject jsonObj = new JSONObject(msgTest);
  		
  		print("onPay jsonObj.toString()===[" + jsonObj.toString() + "]");
  		
        // Every key read with getString is required, and a missing one throws JSONException before
        // any payment starts. serverId is stored as the zone id.
        String productId = jsonObj.getString("productId");
        String productCount = jsonObj.getString("productCount");
        String price = jsonObj.getString("price");
        String productName= jsonObj.getString("productName");
        String coinNum= jsonObj.getString("coinNum");
        String serverId= jsonObj.getString("serverId");
        String gameUserId= jsonObj.getString("gameUserId");
        String productType= jsonObj.getString("productType");
        String gameUserName= jsonObj.getString("gameUserName");
        String roleLevel= jsonObj.getString("roleLevel");
        String roleVipLevel= jsonObj.getString("roleVipLevel");
        String currency= jsonObj.getString("currency");
        String privateData= jsonObj.getString("privateData");
        // other is optional; optString yields "" when it is absent.
        String other = jsonObj.optString("other");
        
        ProductInfo paydata = new ProductInfo();

    	paydata.setPrice(price);
    	paydata.setProductId(productId);
    	paydata.setProductName(productName);
    	paydata.setCoinNum(coinNum);
    	paydata.setProductCount(productCount);
    	paydata.setProductType(productType);
        paydata.setZoneId(serverId);
        paydata.setGameUserId(gameUserId);    
        paydata.setRoleUserName(gameUserName);
        paydata.setRoleLevel(roleLevel);
        paydata.setRoleVipLevel(roleVipLevel);
        paydata.setCurrency(currency);
        paydata.setPrivateData(privateData);
        paydata.setOther(other);
        // The product is stored before pay is called, so _payData holds it even if the payment
        // then fails.
        _payData = paydata;
        
        RSDKPlatform.getInstance().pay(paydata, new PayListener()
        {
            public void onPaySuccess(String msg) {
            	print("onPay 支付成功回调");
                cmdRespon("sdkcmd_pay", "0", "pay success");
            }

            public void onPayFail(String msg)
            {
            	print("onPay 支付失败回调");
                cmdRespon("sdkcmd_pay", "-1", "pay fail");
            }
            
            public void onPayCancel(String msg)
            {
                print("onPay 取消支付回调");
                cmdRespon("sdkcmd_pay", "1", "pay cannel");
            }
        });
	}
  	
  	/**
  	 * Logout is carried out as an RSDK account switch, and its result arrives through the login
  	 * listener as sdkcmd_logout.
  	 */
  	public static void logout()
  	{
  		 RSDKPlatform.getInstance().accountSwitch();
  	}
  	/**
  	 * Hands the URL to whichever app handles ACTION_VIEW. The context must be an Activity, and an
  	 * unparsable or unhandled URL throws from startActivity to the caller.
  	 */
  	public static void openURL(String url) {
        Uri uri = Uri.parse(url);
        ((Activity)_appInstance).startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
  	/**
  	 * Lets RSDK decide how exit proceeds. onGameExit leaves the choice to the game, so the toolbar
  	 * is hidden and the quit dialog is shown. onSdkExit ends the process at once with no dialog.
  	 */
  	public static void exitGame()
  	{
  		try{
  			RSDKPlatform.getInstance().exit(new ExitListener()
              {
                  public void onGameExit()
                  {
                      RSDKPlatform.getInstance().hideToolBar();
                      showQuitDialog();
                  }

                  public void onSdkExit()
                  {
                      RSDKPlatform.getInstance().hideToolBar();
                      System.exit(0);
                  }
              });
  	        	
  		} catch(Exception e){
  			e.printStackTrace();
  		}
  	}
  	/**
  	 * Returns the package versionName and also reports it as sdkcmd_get_versionname. If the lookup
  	 * throws, the caller gets "-1" and no response is sent, because the cmdRespon call sits inside
  	 * the try.
  	 */
  	private static String getBigVersion(){
        String versionName = "-1";
        try {
            PackageManager packageManager = _appInstance.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(_appInstance.getPackageName(), 0);
            versionName = packageInfo.versionName;
            cmdRespon("sdkcmd_get_versionname", "0", versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
  	/**
  	 * Returns versionCode as a string and always reports it as sdkcmd_get_versioncode. If the
  	 * lookup fails, "0" is both returned and reported.
  	 */
  	private static String getVersionCode() {
        String versionCode = "0";
        try {
            PackageManager packageManager = _appInstance.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(_appInstance.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packageInfo.versionCode + "";
            }else{
                versionCode = packageInfo.versionCode + "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cmdRespon("sdkcmd_get_versioncode", "0", versionCode);
        return versionCode;
    }
  	/**
  	 * Returns the channel app id and also reports it as sdkcmd_get_baseappid, so the script gets
  	 * the value both synchronously and through the listener.
  	 */
  	public static String getBaseAppId(){
        String baseAppId = RSDKPlatform.getInstance().getChannelAppId();
        cmdRespon("sdkcmd_get_baseappid", "0", baseAppId);
        return baseAppId;
    }
    /**
     * Same dual delivery as getBaseAppId. This is also called during login success, which produces
     * an extra sdkcmd_get_subappid response.
     */
    public static String getSubAppId(){
        String subAppId = RSDKPlatform.getInstance().getSubAppId();
        cmdRespon("sdkcmd_get_subappid", "0", subAppId);
        return subAppId;
    }
    
  	
  	//////////////////////////////////////////////////////////////////////////////////////////
  	
  	public static void onLoginAnalytics(final String msgTest) throws JSONException
  	{
  		// All the fields read with getString are required and throw JSONException if absent. Only
  		// other is optional.
  		JSONObject jsonObj = new JSONObject(msgTest);
  		print("onLoginAnalytics jsonObj.toString()===[" + jsonObj.toString() + "]");
  		
  		String gameUserId = jsonObj.getString("gameUserId");
  		String serverId = jsonObj.getString("serverId");
  		String registerTime = jsonObj.getString("registerTime");
  		String roleVipLevel = jsonObj.getString("roleVipLevel");
  		String roleLevel = jsonObj.getString("roleLevel");
  		String gameUserName = jsonObj.getString("gameUserName");
  		String serverName = jsonObj.getString("serverName");
  		String other = jsonObj.optString("other");
  		// registerTime is normalised before storage; see handleRegisterTime.
  		registerTime = handleRegisterTime(registerTime);
  		
  		AnalyticsInfo analyticInfo = new AnalyticsInfo();
  		analyticInfo.setGameUserID(gameUserId);
  		analyticInfo.setGameUserName(gameUserName);
  		analyticInfo.setRoleLevel(roleLevel);
  		analyticInfo.setRoleVipLevel(roleVipLevel);
  		analyticInfo.setZoneID(serverId);
  		analyticInfo.setZoneName(serverName);
  		analyticInfo.setRegistTimestamp(registerTime);
  		analyticInfo.setOther(other);
  		
  		RSDKPlatform.getInstance().loginAnalytics(analyticInfo);
  	}
  	
  	/**
  	 * Requires gameUserId, serverId, roleVipLevel, roleLevel, gameUserName, serverName, orderID,
  	 * price, coinNum, productCount, productType and currency, all read with getString. The order
  	 * key is read with exactly the spelling orderID. visitCmd skips this handler when RSDK does
  	 * its own pay analytics.
  	 */
  	public static void onPayAnalytics(final String msgTest) throws JSONException
  	{
  		print("payAnalytics jsonObj.toString()===[" + new JSONObject(msgTest).toString() + "]");
  		
  		JSONObject jsonObj = new JSONObject(msgTest);
  		String gameUserId = jsonObj.getString("gameUserId");
  		String serverId = jsonObj.getString("serverId");
  		String roleVipLevel = jsonObj.getString("roleVipLevel");
  		String roleLevel = jsonObj.getString("roleLevel");
  		String gameUserName = jsonObj.getString("gameUserName");
  		String serverName = jsonObj.getString("serverName");
  		String orderId = jsonObj.getString("orderID");
  		String price = jsonObj.getString("price");
  		String coinNum = jsonObj.getString("coinNum");
  		String productCount = jsonObj.getString("productCount");
  		String productType = jsonObj.getString("productType");
  		String currency = jsonObj.getString("currency");
  		String other = jsonObj.optString("other");
  		
  		AnalyticsInfo analyticInfo = new AnalyticsInfo();
  		analyticInfo.setGameUserID(gameUserId);
  		analyticInfo.setGameUserName(gameUserName);
  		analyticInfo.setRoleLevel(roleLevel);
  		analyticInfo.setRoleVipLevel(roleVipLevel);
  		analyticInfo.setZoneID(serverId);
  		analyticInfo.setZoneName(serverName);
  		analyticInfo.setOrderID(orderId);
  		analyticInfo.setPrice(price);
  		analyticInfo.setCoinNum(coinNum);
  		analyticInfo.setProductCount(productCount);
  		analyticInfo.setProductType(productType);
  		analyticInfo.setCurrency(currency);
  		analyticInfo.setOther(other);
  		
  		RSDKPlatform.getInstance().payAnalytics(analyticInfo);
  	}
  	
  	/**
  	 * Same payload and registerTime handling as onLoginAnalytics, sent to registAnalytics instead.
  	 */
  	public static void onRegisterAnalytics(final String msgTest) throws JSONException
  	{
  		
  		JSONObject jsonObj = new JSONObject(msgTest);
  		print("onRegisterAnalytics jsonObj.toString()===[" + jsonObj.toString() + "]");
  		
  		String gameUserId = jsonObj.getString("gameUserId");
  		String serverId = jsonObj.getString("serverId");
  		String registerTime = jsonObj.getString("registerTime");
  		String roleVipLevel = jsonObj.getString("roleVipLevel");
  		String roleLevel = jsonObj.getString("roleLevel");
  		String gameUserName = jsonObj.getString("gameUserName");
  		String serverName = jsonObj.getString("serverName");
  		String other = jsonObj.optString("other");
  		registerTime = handleRegisterTime(registerTime);
  		
  		AnalyticsInfo analyticInfo = new AnalyticsInfo();
  		analyticInfo.setGameUserID(gameUserId);
  		analyticInfo.setGameUserName(gameUserName);
  		analyticInfo.setRoleLevel(roleLevel);
  		analyticInfo.setRoleVipLevel(roleVipLevel);
  		analyticInfo.setZoneID(serverId);
  		analyticInfo.setZoneName(serverName);
  		analyticInfo.setRegistTimestamp(registerTime);
  		analyticInfo.setOther(other);
  		
  		RSDKPlatform.getInstance().registAnalytics(analyticInfo);
  	}
  	public static void customEventAnalytics(final String msgTest) throws JSONException
    {
        JSONObject jsonObj = new JSONObject(msgTest);

        print("customEvent jsonObj.toString()===[" + jsonObj.toString() + "]");

        // The key is read with exactly the spelling customeEventName; a payload using any other
        // spelling throws JSONException.
        String eventName = jsonObj.getString("customeEventName");
        String other = jsonObj.optString("other");

        AnalyticsInfo info = new AnalyticsInfo();
        info.setCustomEventName(eventName);
        info.setOther(other);
        
        RSDKPlatform.getInstance().customAnalytics(info);
    }
  	
  	/**
  	 * Same payload and registerTime handling as onLoginAnalytics, sent to updateAnalytics.
  	 */
  	public static void onUpLevelAnalytics(final String msgTest) throws JSONException
  	{
  		JSONObject jsonObj = new JSONObject(msgTest);
  		print("onUpLevelAnalytics jsonObj.toString()===[" + jsonObj.toString() + "]");
  		
  		String gameUserId = jsonObj.getString("gameUserId");
  		String serverId = jsonObj.getString("serverId");
  		String registerTime = jsonObj.getString("registerTime");
  		String roleVipLevel = jsonObj.getString("roleVipLevel");
  		String roleLevel = jsonObj.getString("roleLevel");
  		String gameUserName = jsonObj.getString("gameUserName");
  		String serverName = jsonObj.getString("serverName");
  		String other = jsonObj.optString("other");
  		registerTime = handleRegisterTime(registerTime);

  		AnalyticsInfo analyticInfo = new AnalyticsInfo();
  		analyticInfo.setGameUserID(gameUserId);
  		analyticInfo.setGameUserName(gameUserName);
  		analyticInfo.setRoleLevel(roleLevel);
  		analyticInfo.setRoleVipLevel(roleVipLevel);
  		analyticInfo.setZoneID(serverId);
  		analyticInfo.setZoneName(serverName);
  		analyticInfo.setRegistTimestamp(registerTime);
  		analyticInfo.setOther(other);
  		
  		RSDKPlatform.getInstance().updateAnalytics(analyticInfo);
  	}
  	
  	
  	/**
  	 * Needs only gameUserId and serverId, plus optional other.
  	 */
  	public static void onOnlineTimeAnalytics(final String msgTest) throws JSONException
  	{
  		JSONObject jsonObj = new JSONObject(msgTest);
  		print("onGuideAnalytics jsonObj.toString()===[" + jsonObj.toString() + "]");
  		String gameUserId = jsonObj.getString("gameUserId");
  		String serverId = jsonObj.getString("serverId");
  		String other = jsonObj.optString("other");
  		
  		AnalyticsInfo analyticInfo = new AnalyticsInfo();
  		analyticInfo.setGameUserID(gameUserId);
  		analyticInfo.setZoneID(serverId);
  		analyticInfo.setOther(other);
  		
  		RSDKPlatform.getInstance().onlineAnalytics(analyticInfo);
  	}
  	/**
  	 * Requires a "msg" key. The text is placed on the system clipboard from the UI thread, which
  	 * needs the context to be an Activity.
  	 */
  	public static void copyToClipboard(final String msgTest) throws JSONException{
        JSONObject jsonObj = new JSONObject(msgTest);
        final String strText = jsonObj.getString("msg");
        Runnable runnable = new Runnable(){  
             @Override  
             public void run() {
                 ClipboardManager clipboard = (ClipboardManager) _appInstance.getSystemService(Context.CLIPBOARD_SERVICE);
                 ClipData clip = ClipData.newPlainText("Copied Text", strText);
                 clipboard.setPrimaryClip(clip);
             }  
        };  
        ((Activity)_appInstance).runOnUiThread(runnable);
    }
  	/**
  	 * Tutorial step analytics: step is required alongside gameUserId and serverId.
  	 */
  	public static void onGuideAnalytics(final String msgTest) throws JSONException
  	{
  		JSONObject jsonObj = new JSONObject(msgTest);
  		print("onGuideAnalytics jsonObj.toString()===[" + jsonObj.toString() + "]");
  		String gameUserId = jsonObj.getString("gameUserId");
  		String serverId = jsonObj.getString("serverId");
  		String step = jsonObj.getString("step");
  		String other = jsonObj.optString("other");
  		
  		AnalyticsInfo analyticInfo = new AnalyticsInfo();
  		analyticInfo.setGameUserID(gameUserId);
  		analyticInfo.setZoneID(serverId);
  		analyticInfo.setStep(step);
  		analyticInfo.setOther(other);
  		
  		RSDKPlatform.getInstance().tutorialStepAnalytics(analyticInfo);
  	}
  	
  	/**
  	 * Tutorial completion analytics, carrying only the user, the server and the optional other
  	 * field.
  	 */
  	public static void onGuideFinishAnalytics(final String msgTest) throws JSONException
  	{
  		JSONObject jsonObj = new JSONObject(msgTest);
  		print("onGuideFinishAnalytics jsonObj.toString()===[" + jsonObj.toString() + "]");
  		String gameUserId = jsonObj.getString("gameUserId");
  		String serverId = jsonObj.getString("serverId");
  		String other = jsonObj.optString("other");
  		
  		AnalyticsInfo analyticInfo = new AnalyticsInfo();
  		analyticInfo.setGameUserID(gameUserId);
  		analyticInfo.setZoneID(serverId);
  		analyticInfo.setOther(other);
  		
  		RSDKPlatform.getInstance().tutorialAnalytics(analyticInfo);
  	}
  	
  	// 7位纯数字的注册时间乘以1000
  	private static String handleRegisterTime(final String rawRegisterTime)
  	{
  		// Anything containing a non-digit is returned unchanged. Example: "12a4567" passes through
  		// as is.
  		if(!rawRegisterTime.matches("^[0-9]*$")){
  			return rawRegisterTime;
  		}
  		// Only digit strings exactly 7 long are scaled. Example: "1234567" becomes "1234567000",
  		// and an 8-digit "12345678" is returned unchanged. The largest 7-digit value times 1000
  		// fits easily in a long.
  		if(rawRegisterTime.length()==7){
  			return "" + Long.parseLong(rawRegisterTime) * 1000;
  		} else {
  			return rawRegisterTime;
  		}
  			
  	}
  	
  	//////////////////////////////////////////////////////////////////////////////////////////
  	public static void share(final String msgTest) throws JSONException
  	{
  		// title, imageUrl, link and content are all required. They map to caption, pictureUrl,
  		// link and description, and the outcome is reported as sdkcmd_share with "0" or "-1".
  		JSONObject jsonObj = new JSONObject(msgTest);
  		print("share jsonObj.toString()===[" + jsonObj.toString() + "]");
  		
  		String title = jsonObj.getString("title");
  		String imageUrl = jsonObj.getString("imageUrl");
  		String link = jsonObj.getString("link");
  		String content = jsonObj.getString("content");
  		ShareInfo info = new ShareInfo();
  		info.setCaption(title);
  		info.setDescription(content);
  		info.setLink(link);
  		info.setPictureUrl(imageUrl);
  		RSDKPlatform.getInstance().share(info, new ShareListener()
  		{
  			public void onShareSuccess(String msg) {
  				print("分享成功");
  				cmdRespon("sdkcmd_share", "0", "");
  			}

  			public void onShareFail(String msg) {
  				print("分享失败");
  				cmdRespon("sdkcmd_share", "-1", "");
  			}
  		});
  	}
  	
  	
  	/**
  	 * Starts push registration. The data string from RSDK is forwarded as info under
  	 * sdkcmd_startpush, with "0" on success and "-1" on failure.
  	 */
  	public static void startPush() {
        RSDKPlatform.getInstance().startPush(new PushListener() { 
        	@Override
        	public void onPushInitSuccess(String data) {
        		cmdRespon("sdkcmd_startpush", "0", data);
            }
        	@Override
        	public void onPushInitFail(String data) {
        		cmdRespon("sdkcmd_startpush", "-1", data);
            }
        });
    }
  	public static void accountSwitch(){
  		RSDKPlatform.getInstance().accountSwitch();
   	}
  	/**
  	 * Bind results are reported as sdkcmd_bindaccount: "0" success, "-1" fail (both with the RSDK
  	 * info string), "1" cancel with empty info.
  	 */
  	public static void bindAccount(){

  		RSDKPlatform.getInstance().bindAccount(new BindAccountListener()
        {
        	@Override
        	public void onBindSuccess(String info){
        		
                print("bindAccount onBindSuccess===[" + info.toString() + "]");
        		cmdRespon("sdkcmd_bindaccount", "0", info.toString());
        	}
        	@Override
        	public void onBindFail(String info){
                print("bindAccount onBindFail===[" + info.toString() + "]");
        		cmdRespon("sdkcmd_bindaccount", "-1", info.toString());
        	}
        	@Override
        	public void onBindcancel(){
                print("bindAccount onBindcancel");
        		cmdRespon("sdkcmd_bindaccount", "1", "");
        	}
            
        });
  	}
  	
    /**
     * Forwards the RSDK message unchanged as info under sdk_getmyinfo, with "0" or "-1".
     * getFriendInfo below does the same under sdk_getfriendinfo.
     */
    public static void getMyInfo(){

  		RSDKPlatform.getInstance().getMyInfo(new GetMyInfoListener(){

			@Override
			public void onGetMyInfoSuccess(String msg) {
				print("getMyInfo onGetMyInfoSuccess===[" + msg.toString() + "]");
				cmdRespon("sdk_getmyinfo", "0", msg.toString());
			}

			@Override
			public void onGetMyInfoFail(String msg) {
				print("getMyInfo onGetMyInfoFail===[" + msg.toString() + "]");
				cmdRespon("sdk_getmyinfo", "-1", msg.toString());
			}
  			
  		});
  	}
    
    public static void getFriendInfo(){

  		RSDKPlatform.getInstance().getFriendsInfo(new GetFriendsInfoListener(){

			@Override
			public void onGetFriendsInfoSuccess(String msg) {
				print("getFriendInfo onGetFriendsInfoSuccess===[" + msg.toString() + "]");
				cmdRespon("sdk_getfriendinfo", "0", msg.toString());
			}

			@Override
			public void onGetFriendsInfoFail(String msg) {
				print("getFriendInfo onGetFriendsInfoFail===[" + msg.toString() + "]");
				cmdRespon("sdk_getfriendinfo", "-1", msg.toString());
			}
  			
  		});
  	}
    
    /**
     * The payload must be valid JSON, but message is optional and defaults to "". The outcome is
     * reported as sdk_invite with the RSDK message as info.
     */
    public static void invite(String msgTest) throws JSONException{
    	JSONObject jsonObj = new JSONObject(msgTest);
  		print("invite jsonObj.toString()===[" + jsonObj.toString() + "]");
    	String message  =new JSONObject(msgTest).optString("message");
    	RSDKPlatform.getInstance().invite(message, new InviteListener(){

			@Override
			public void onInviteSuccess(String msg) {

				print("invite onInviteSuccess===[" + msg.toString() + "]");
				cmdRespon("sdk_invite", "0", msg.toString());
			}

			@Override
			public void onInviteFail(String msg) {

				print("invite onInviteFail===[" + msg.toString() + "]");
				cmdRespon("sdk_invite", "-1", msg.toString());
			}
    		
    	});
    }
    public static void antiAddictionQuery(){
    	RSDKPlatform.getInstance().antiAddictionQuery();
    }
    
    public static void hideToolBar(){
    	RSDKPlatform.getInstance().hideToolBar();
    }
    /**
     * The location key picks the toolbar corner. A missing location, an empty one, or an
     * unrecognised one all end at LEFT_TOP.
     */
    public static void showToolBar(String msgTest) throws JSONException { 
		JSONObject jsonObj = new JSONObject(msgTest);
  		print("showToolBar jsonObj.toString()===[" + jsonObj.toString() + "]");
  		int type = ToolBarConsts.LEFT_TOP;
  		JSONObject json = new JSONObject(msgTest);
  		String location =json.optString("location");
		// Example: {"location":"right_top"} gives RIGHT_TOP, {"location":"middle"} falls to
		// default LEFT_TOP, and {} skips the switch and keeps LEFT_TOP.
		if(!location.isEmpty()){
			switch (location) {
			case "left_center":
				type = ToolBarConsts.LEFT_CENTER;
				break;
			case "right_center":
				type = ToolBarConsts.RIGHT_CENTER;
				break;
			case "right_top":
				type = ToolBarConsts.RIGHT_TOP;
				break;
			case "right_bottom":
				type = ToolBarConsts.RIGHT_BOTTOM;
				break;
			case "left_bottom":
				type = ToolBarConsts.LEFT_BOTTOM;
				break;
			default:
				type = ToolBarConsts.LEFT_TOP;
				break;
			}
		}
		RSDKPlatform.getInstance().showToolBar(type);
    }
    /**
     * Info-level logging under the tag PlatformUtil, used to trace each command and response.
     */
    public static void print(String msg)
    {
        Log.i("PlatformUtil", msg);
    }

    public static void printError(String msg) {
        Log.e("PlatformUtil", msg);
    }
    
    /**
     * Fire-and-forget call into RSDK; nothing is reported back to the script.
     */
    public static void customCallFunction(String stringFunctionType, String stringFunctionName, String stringFunctionParam) {
        print("functionType=" + stringFunctionType + ", functionName=" + stringFunctionName + ", functionParam=" + stringFunctionParam);
        RSDKPlatform.getInstance().callFunction(stringFunctionType, stringFunctionName, stringFunctionParam);
    }

    /**
     * Synchronous variant: RSDK's return value is wrapped as
     * {"functionName":name,"params":response} and reported under sdkcmd_call_string_custom_func.
     * The code is always "0", whatever the response contains.
     */
    public static void customCallStringFunction(String stringFunctionType, String stringFunctionName, String stringFunctionParam) {
        print("stringFunctionType=" + stringFunctionType + ", stringFunctionName=" + stringFunctionName + ", stringFParam=" + stringFunctionParam);
        String response = RSDKPlatform.getInstance().callStringFunction(stringFunctionType, stringFunctionName, stringFunctionParam);
        JSONObject responseJson = new JSONObject();
        try {
            responseJson.put("functionName", stringFunctionName);
            responseJson.put("params", response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cmdRespon("sdkcmd_call_string_custom_func", "0", responseJson.toString());
    }

    /**
     * Asynchronous variant: the callback wraps the response the same way and reports it under
     * sdkcmd_call_custom_func_callback with code "0". The function name is captured as final so
     * the callback can include it.
     */
    public static void customCallFunctionWithCallback(String stringFunctionType, final String stringFunctionName, String stringFunctionParam) {
        print("stringFunctionType=" + stringFunctionType + ", stringFunctionName=" + stringFunctionName + ", stringFParam=" + stringFunctionParam);
        RSDKPlatform.getInstance().callStringFunction(stringFunctionType, stringFunctionName, stringFunctionParam, new RSDKCustomFunctionListener() {
			@Override
			public void onCallBack(String response) {
				JSONObject responseJson = new JSONObject();
				try {
					responseJson.put("functionName", stringFunctionName);
					responseJson.put("params", response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				 cmdRespon("sdkcmd_call_custom_func_callback", "0", responseJson.toString());
			}
        });
    }

    /**
     * Unlike the wrappers above, the RSDK response is expected to be JSON, and its code and params
     * become the code and info reported under the given command.
     */
    public static void callFunctionWithCallbackByCmd(final String cmd, String stringFunctionType, String functionName, String
                    params) {
            print("functionType=" + stringFunctionType + ", functionName=" + functionName + ", params="
                    + params);
            RSDKPlatform.getInstance().callStringFunction(stringFunctionType, functionName, params, new RSDKCustomFunctionListener() {
                @Override
                public void onCallBack(String response) {
                    try {
                        // Example: {"code":"0","params":"ok"} is reported as (cmd,"0","ok").
                        // Missing keys become "" through optString.
                        JSONObject responseJson = new JSONObject(response);
                        String code = responseJson.optString("code");
                        String info = responseJson.optString("params");
                        cmdRespon(cmd,code, info);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A response that is not valid JSON is reported as code "5" with info
                        // "fail", so the script always receives an answer.
                        cmdRespon(cmd, "5", "fail");
                    }
                }
            });
    }

    //展示联系客服界面
    private static void showFAQ(final String msgTest) {
        // Malformed JSON is caught and logged here instead of reaching visitCmd. roleLevel comes
        // from optInt, so a missing or non-numeric level becomes 0.
        try {
            JSONObject json = new JSONObject(msgTest);
            CustomerServiceInfo serviceInfo = new CustomerServiceInfo();
            serviceInfo.setGameUserId(json.optString("gameUserId"));
            serviceInfo.setGameUserName(json.optString("gameUserName"));
            serviceInfo.setZoneId(json.optString("serverId"));
            serviceInfo.setLevel(json.optInt("roleLevel"));
            RSDKPlatform.getInstance().showCustomerService(serviceInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


	/**
	 * Builds the same CustomerServiceInfo as showFAQ from the same keys and defaults, but opens
	 * the chat view instead.
	 */
	private static void showChatService(String msgTest) {
        try {
            JSONObject json = new JSONObject(msgTest);
            CustomerServiceInfo serviceInfo = new CustomerServiceInfo();
            serviceInfo.setGameUserId(json.optString("gameUserId"));
            serviceInfo.setGameUserName(json.optString("gameUserName"));
            serviceInfo.setZoneId(json.optString("serverId"));
            serviceInfo.setLevel(json.optInt("roleLevel"));
            RSDKPlatform.getInstance().showChatService(serviceInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
