/*
 * Connects the host app to a plugin loaded through a separate class loader. The plugin reports
 * results as integer action codes to handlerResult, which turns each code into an SDK callback,
 * opens a web pay screen or plugin activity, or forwards an analytics event. One shared instance
 * holds the current context, which several paths read, so setCurrentContext has to run before
 * them. initPlugin calls the plugin's static init, and initAD builds the plugin's ad object and
 * takes its Handler, which handlerAD and onBackPressed later use. ghSaveRoleInfo checks the role
 * and the user, saves the role, then reports to the ad, crash and attribution services.
 */
package com.gh.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.gh.sdk.GHLib;
import com.gh.sdk.action.ErrorAction;
import com.gh.sdk.activity.GHHWWebPayActivity;
import com.gh.sdk.activity.GHWebPayActivity;
import com.gh.sdk.dto.ADJustKey;
import com.gh.sdk.dto.FireBaseEvent;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHLoginInfo;
import com.gh.sdk.dto.GHPay;
import com.gh.sdk.dto.GHRole;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.gh.sdk.dto.GHServer;
import com.gh.sdk.dto.Server;
import com.gh.sdk.http.GHHttpBody;
import com.gh.sdk.plugin.GHPluginActivityHelper;
import com.gh.sdk.plugin.GHPluginCheck;
import com.gh.sdk.plugin.GHPluginLoadErrorCallback;
import com.gh.sdk.plugin.GHPluginLoader;
import com.gh.sdk.plugin.GHPluginReflect;
import com.gh.sdk.plugin.GHSDKCheckListener;
import com.gh.sdk.sp.GHConfigSharedPreferences;
import com.gh.sdk.sp.SharedPreferencesUtil;
import com.gh.sdk.util.dto.GHResInfo;
import com.hy.sdk.HYSDK;
import com.hy.sdk.HuaWeiSDK_V2;
import com.hy.sdk.SamsungSDK;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class GHControler {	

	private final static String TAG = "GHSDK";
	/**
	 * Created on the first getInstance call and shared by every caller after that.
	 */
	private static GHControler instance;
	/**
	 * Null until setCurrentContext runs; handlerSessionIdInvalid and firebaseEvent return early
	 * when it is null.
	 */
	private Context currentContext;
	/**
	 * Each initPlugin call sets this to true, and the load-error callback sets it to false.
	 */
	private boolean isInit = true;
	/**
	 * Null until initAD gets a Handler from the plugin's ad object; the handlerAD overloads only
	 * log while it is null.
	 */
	private Handler handlerAD;
	private Object  objAD;

	/**
	 * Relays plugin results posted as messages into handlerResult; msg.obj must be non-null, since
	 * toString is called on it unconditionally; results go to the current (calling) activity.
	 */
	private Handler loginHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int code = msg.what;
			String json = msg.obj.toString();
			// The cast needs the stored current context to be an Activity.
			GHControler.getInstance().handlerResult(code, json, (Activity) GHControler.getInstance().getCurrentContext());
		}
	};


	private  GHControler(){}
	public static GHControler getInstance(){
		if(instance == null){
			instance = new GHControler(); 
		}
		return instance;
	}

	public Context getCurrentContext() {
		return currentContext;
	}
	public void setCurrentContext(Context currentContext) {
		this.currentContext = currentContext;
	}

	/**
	 * Parses the JSON before anything else, so malformed input throws before the game gets its
	 * callback. The raw JSON goes to the game unchanged, then the user id is attached to crash
	 * reports, so the parsed object must have a user.
	 */
	public void handlerLogin(String json, Context activity){

		GHLoginInfo loginInfo = JSON.parseObject(json,GHLoginInfo.class);
		GHUtil.sendCallbackData(activity, HYSDK.SDK_LOGIN, json);
		CrashlyticsUtil.putUserId(activity,loginInfo.getUser().getUserId());
	}

	private void handlerServerList(Context activity, String json){
		GHUtil.sendCallbackData(activity, HYSDK.SDK_CHANGE_SERVER, json);
	}
	/**
	 * Calls the plugin's static GHApp.init(Context) through the plugin class loader. On a load
	 * error the callback shows a tip; pressing its button sends SDK_START "0" and finishes the
	 * activity. The error and its cause chain are also sent to the server.
	 */
	public boolean initPlugin(final Activity context){
		isInit = true;
		GHPluginReflect.loadStaticMethod(GHPluginLoader.getInstance().getDexClassLoader(), "com.gh.platform.app.GHApp", "init", new Class[]{ Context.class }, new Object[]{ context }, 305,new GHPluginLoadErrorCallback(){
			@Override
			public void onPluginLoadError(int errorCode,Exception e) {
				// These texts are used when no resource info is available; otherwise the resource
				// prefix and button label replace them.
				String errorMsg="sdk error code:"+errorCode;
				String gh_ok="ok";
				GHResInfo resInfo=GHPluginLoader.getInstance().getResInfo(context);
				if(resInfo!=null){
					errorMsg=resInfo.getGHSdkError()+errorCode;
					gh_ok=resInfo.getGHOk();
				}
				GHTip ghTip= new GHTip(context);
				ghTip.setMessage(errorMsg);
				ghTip.setOnSingleListener(gh_ok, new GHTip.SingleListener(){
					@Override
					public void onPositive() {
						GHUtil.sendCallbackData(context, HYSDK.SDK_START, "0");
						context.finish();
					}
				});
				ghTip.show();

				isInit =false;//初始化失败
				// Writes the exception's stack trace and then each nested cause in turn, so the
				// report holds the whole chain.
				StringWriter writer=new StringWriter();
				PrintWriter printWriter=new PrintWriter(writer);
				e.printStackTrace(printWriter);
				Throwable cause=e.getCause();
				while(cause!=null){
					cause.printStackTrace(printWriter);
					cause =cause.getCause();
				}

				printWriter.close();
				String msg="";
				msg=msg+writer.toString();
				GHHttpBody body=new GHHttpBody();
				body.setRequestType(PluginLoadingErrorCode.LOAD_PLUGIN_APP_INIT);
				ErrorAction errorAction=new ErrorAction(context);
				errorAction.sendHttpError(body, msg);


			}
		});
		// This reads false only if the error callback has already run by the time loadStaticMethod
		// returns.
		return isInit;
	}
	/**
	 * Sends the "com.hy.session.action" broadcast with a "msg" extra; nothing is sent while no
	 * current context is set.
	 */
	public void handlerSessionIdInvalid(){
 		if(currentContext == null){
			Log.e(TAG, "currentContext is null");
			return;
		}
		Intent intent=new Intent();
		intent.setAction("com.hy.session.action");
		intent.putExtra("msg", "session id invalid");
		currentContext.sendBroadcast(intent);
	}
	/**
	 * Builds the plugin's GHAD object with the activity as its constructor argument, and reads its
	 * Handler only when the object was built.
	 */
	public void initAD(Activity activity){
		objAD=GHPluginReflect.loadClassCtor(GHPluginLoader.getInstance().getDexClassLoader(), "com.gh.sdk.ad.GHAD", new Class[]{Activity.class}, new Object[]{activity});
		if(objAD!=null){
			handlerAD=(Handler) GHPluginReflect.loadMethod(objAD, "getHandlerAD");
		}
		
	}
	/**
	 * The message's what is the code; its obj is the map when one is given, otherwise the activity
	 * itself.
	 */
	public void handlerAD(Activity activity,int code,Map<String,Object> map){
		if(handlerAD!=null){
			Message msg=null;
			if(map!=null){
				msg=handlerAD.obtainMessage(code, map);
			}
			else{
				msg=handlerAD.obtainMessage(code, activity);
			}
			handlerAD.sendMessage(msg);
		}
		else{
			Log.e("GHSDK", "handlerAD is null");
		}
		
	}
	
	/**
	 * Same as the Activity overload, but a null map sends the Context as the message object.
	 */
	public void handlerAD(Context context,int code,Map<String,Object> map){
		if(handlerAD!=null){
			Message msg=null;
			if(map!=null){
				msg=handlerAD.obtainMessage(code, map);
			}
			else{
				msg=handlerAD.obtainMessage(code, context);
			}
			handlerAD.sendMessage(msg);
		}
		else{
			Log.e("GHSDK", "handlerAD is null");
		}
		
	}
	
	/**
	 * Asks the plugin's ad object whether it handled Back; returns false when there is no ad
	 * object or the call returns null.
	 */
	public boolean onBackPressed(){
		if(objAD!=null){
			Object obj=GHPluginReflect.loadMethod(objAD, "onBackPressed");
			if(obj!=null){
				return ((Boolean)obj).booleanValue();
			}
		}
		else{
			Log.e("GHSDK", "handlerAD is null");
		}
		return false;
	}
	/**
	 * Callers pass 7 or 8 as the code to choose the analytics event name; the code is also
	 * forwarded to the ad handler.
	 */
	public void ghSaveRoleInfo(final Activity activity, GHRole role, int code){
		
		GHDebug.debugs(activity, "ghSaveRoleInfo",new Object[][]{{"role",role}});
		getInstance().setCurrentContext(activity);
		GHConfigSharedPreferences sharedPreferences = new GHConfigSharedPreferences(activity);
		// Runs before validation, so the flag is false even when the method returns early below.
		sharedPreferences.setHandlerRew(false);
		String gh_ok="ok";
		GHResInfo resInfo=GHPluginLoader.getInstance().getResInfo(activity);
		if(resInfo!=null){
			gh_ok=resInfo.getGHOk();
		}
		// With an empty role id nothing is saved or reported; the tip's button sends SDK_START
		// "0".
		if(TextUtils.isEmpty(role.getRoleId()) == true){
			GHTip ghTip= new GHTip(activity);
			ghTip.setMessage("roleId is null");
			ghTip.setOnSingleListener(gh_ok, new GHTip.SingleListener(){
				@Override
				public void onPositive() {
					GHUtil.sendCallbackData(activity, HYSDK.SDK_START, "0");
				}
			});
			ghTip.show();
			return;
		}
		GHInfoUser user = GHLib.getInstance().getUserInfo(activity);
		// Without a stored user the tip's button restarts the app instead.
		if(user == null){
			GHTip ghTip= new GHTip(activity);
			ghTip.setMessage("user null 603");
			ghTip.setOnSingleListener(gh_ok, new GHTip.SingleListener(){
				@Override
				public void onPositive() {
					GHUtil.restartApp(activity);
				}
			});
			ghTip.show();
			return;
		}

		GHRoleIdInfo roleIdInfo = new GHRoleIdInfo();
		roleIdInfo.setUserId(user.getUserid());
		roleIdInfo.setRoleId(role.getRoleId());
		roleIdInfo.setRoleName(role.getRoleName());
		roleIdInfo.setLevel(role.getRoleLevel());
		GHLib.getInstance().saveRoleInfo(activity, roleIdInfo);

		// The map is null here, so the ad handler receives the activity as the message object.
		getInstance().handlerAD(activity, code, null);
		//设置 Crashlytics 角色参数 - 角色ID、角色名称
		CrashlyticsUtil.putRoleData(activity,role.getRoleId(),role.getRoleName());

		Map<String,Object> param = new HashMap<>();
		param.put("roleId",role.getRoleId());
		param.put("roleName",role.getRoleName());
		param.put("roleLevel",role.getRoleLevel());

		// Code 8 gives "saveRole" and code 7 gives "createRole". Any other code stays "unknown":
		// it skips Adjust but is still sent to AppsFlyer and Firebase.
		String eventName="unknown";
		if(code==8){
			eventName="saveRole";
			// An Adjust event fires only when stored key JSON exists and holds a token for this
			// event.
			String str = new SharedPreferencesUtil(activity).getAdjustKey();
			if(str!=null) {
				ADJustKey adJustKey = JSON.parseObject(str, ADJustKey.class);
				if (adJustKey.getSaveRole() != null) {
					ADJustUtil.getInstance().event(activity, adJustKey.getSaveRole(), param);
				}
			}
		}
		else if(code==7){
			eventName="createRole";
			String str = new SharedPreferencesUtil(activity).getAdjustKey();
			if(str!=null) {
				ADJustKey adJustKey = JSON.parseObject(str, ADJustKey.class);
				if (adJustKey.getCreateRole() != null) {
					ADJustUtil.getInstance().event(activity, adJustKey.getCreateRole(), param);
				}
			}
		}
		ADUtil.getADUtil(activity).afEvent(activity,eventName,param);
		ADUtil.firebaseEvents(activity,eventName,param);
		// Exceptions from the purchase check are printed and swallowed, so the platform-specific
		// step below still runs.
		try {
			HYSDK.checkPurchase(activity,false);
		}catch (Exception e){
			e.printStackTrace();
		}
		// The platform match ignores case; with no resource info, or any other platform, neither
		// call runs.
		if(resInfo!=null && "Samsung".equalsIgnoreCase(resInfo.getPlatform())){
			SamsungSDK.payMiss(activity);
		}
		else if(resInfo!=null && "HW".equalsIgnoreCase(resInfo.getPlatform())){
			HuaWeiSDK_V2.payMiss(activity);
		}

	}
	public void Logout(Context context) {
		GHPluginReflect.loadStaticMethod(GHPluginLoader.getInstance().getDexClassLoader(), "com.gh.platform.app.GHApp", "logoutSdk", new Class[]{ Context.class }, new Object[]{ context });
	}
	/**
	 * Accepts two shapes. JSON with "isControByGame" is a wrapper with "isSuccess" and "server".
	 * Any other JSON is parsed as the Server itself and counted as a success. For example,
	 * {"isControByGame":true,"isSuccess":false} yields success false and no server.
	 */
	public void handlerCheckServerStatus(Context activity,String json){
		GHServer server = new GHServer();
		if(JSON.parseObject(json).containsKey("isControByGame")){
			boolean isControByGame = JSON.parseObject(json).getBoolean("isControByGame");
			boolean isSuccess = JSON.parseObject(json).getBoolean("isSuccess");
			Server serverTemp = JSON.parseObject(JSON.parseObject(json).getString("server"),Server.class);
			if(isSuccess){
				server.setSuccess(true);
				server.setServer(serverTemp);
			}else{
				String failMsg = JSON.parseObject(json).getString("failMsg");
				server.setSuccess(false);

			}
		}else{
			server.setSuccess(true);
			server.setServer(JSON.parseObject(json, Server.class));
		}

		// The game always gets a GHServer serialized as JSON, whichever shape came in.
		GHUtil.sendCallbackData(activity, HYSDK.SDK_CHECK_SERVER, JSON.toJSONString(server));
	}
	/**
	 * Unknown action codes fall through to default and are ignored. Codes 19 and 20 use the stored
	 * current context rather than the activity argument.
	 */
	public void handlerResult(int action, String msg, Activity activity){
		GHDebug.debug(currentContext, "GHControler handlerResult code:"+action+"  json:"+msg);
		switch (action) {
			case 1:
				handlerLogin(msg, activity);
				break;
			case 2:
				handlerServerList(activity,msg);
				break;
			case 11:
				handlerSessionIdInvalid();
				break;
			case 12:
				GHUtil.sendCallbackData(activity,HYSDK.SDK_START, "0");
				break;
			case 3:
				// getIntValue gives 0 when "point" is absent, so a pay result without it reports
				// point 0.
				boolean state = JSON.parseObject(msg).getBoolean("state");
				int point = JSON.parseObject(msg).getIntValue("point");
				GHPay pay = new GHPay();
				pay.setSuccess(state);
				pay.setPoint(point);
				GHUtil.sendCallbackData(activity, HYSDK.SDK_PAY, JSON.toJSONString(pay));
				break;
			case 7:
				GHUtil.sendCallbackData(activity, HYSDK.SDK_MEMBER_CENTER_LOGOUT, msg);
				break;
			case 8://检查服务器状态回调
				handlerCheckServerStatus(activity,msg);
				break;
			case 9:
				GHUtil.sendCallbackData(activity, HYSDK.SDK_FACEBOOK_SHARE, msg);
				break;
			case 10:
				GHUtil.sendCallbackData(activity, HYSDK.SDK_OBJECT, msg);
				break;
			case 17:
					FireBaseEvent fireBaseEvent=JSON.parseObject(msg,FireBaseEvent.class);
					firebaseEvent(fireBaseEvent);//fire base上报事件
				break;
			case 18:
					ADEvent adEvent=JSON.parseObject(msg,ADEvent.class);
					adEvent(activity, adEvent);
				break;
			case 19:
				// loginHandler is passed in so the binding view's results come back through
				// handlerResult.
				GHUtil.loginBindingview((Activity) currentContext,msg,loginHandler);
				break;
			case 20:
				GHPluginCheck ghPluginCheck=new GHPluginCheck(currentContext, new GHSDKCheckListener() {
					@Override
					public void onSDKCheck() {
						Bundle bundle=new Bundle();
						bundle.putInt("type",1);
						GHPluginActivityHelper.startActivity(currentContext,"com.gh.platform.activity.GhRetrieveGuestAccountPanelActivity", bundle);
					}
				});
				ghPluginCheck.show();
				break;
			// Codes 22 and 25 treat msg as the URL to load, each in its own pay activity.
			case 22:
				Intent intent = new Intent(activity, GHWebPayActivity.class);
				intent.putExtra("url", msg);
				activity.startActivity(intent);
				break;
			case 23:
				GHUtil.sendCallbackData(activity, HYSDK.SDK_REGISTER,msg);
				break;
			case 24:
				GHUtil.sendCallbackData(activity, HYSDK.SDK_USER_BIND,msg);
				break;
			case 25:
				Intent intent1 = new Intent(activity, GHHWWebPayActivity.class);
				intent1.putExtra("url", msg);
				activity.startActivity(intent1);
				break;
			default:
				break;
		}
	}

	/**
	 * Event type 601 reports a login and 602 a payment with its point; other types are ignored.
	 */
	private void firebaseEvent(FireBaseEvent firebaseEvent) {
		if (currentContext == null) return;
		switch (firebaseEvent.getEventType()) {
			case 601:
				ADUtil.fireBaseLoginEvent(currentContext);

				break;
			case 602:
				ADUtil.fireBasePayEvent(currentContext, firebaseEvent.getPoint());
				break;
		}
	}
	/**
	 * Every event goes to AppsFlyer. Name matches ignore case: a purchase also sends Adjust
	 * revenue, and a login sends the stored Adjust login token if there is one.
	 */
	public  void adEvent(Activity activity,ADEvent adEvent){
		ADUtil.getADUtil(activity).afEvent(activity,adEvent.getEventName(), adEvent.getEventMap());
		if(adEvent.getEventName().equalsIgnoreCase(ADEvent.PURCHASE)){
			// The revenue value is parsed from its string form, for example 4.99 becomes "4.99"
			// and then 4.99, so it must be numeric.
			ADJustUtil.getInstance().payEvent(activity,null, Double.parseDouble(""+adEvent.getEventMap().get(ADEvent.REVENUE)));
		}
		else
		if(adEvent.getEventName().equalsIgnoreCase(ADEvent.LOGIN)){
			String str = new SharedPreferencesUtil(activity).getAdjustKey();
			if(str!=null) {
				ADJustKey adJustKey = JSON.parseObject(str, ADJustKey.class);
				if (adJustKey.getLogin() != null) {
					ADJustUtil.getInstance().event(activity, adJustKey.getLogin(), null);
				}
			}
		}
	}

	/**
	 * The plugin's ad handler receives the context and token in a map under code 9.
	 */
	public void sendFirebaseToken(Context context, String token){
		Map<String,Object> param = new HashMap<>();
		param.put("activity",context);
		param.put("token",token);
		getInstance().handlerAD(context, 9, param);
	}

	/**
	 * Only what 21 is handled: it forwards the product list string, or null when no object came
	 * with the message, to the game.
	 */
	public Handler objHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if(msg.what == 21){
				if(msg.obj == null){
					GHUtil.sendCallbackData(currentContext, HYSDK.SDK_INTERNATIONAL_PRODUCT_LIST, null);
				}else{
					GHUtil.sendCallbackData(currentContext, HYSDK.SDK_INTERNATIONAL_PRODUCT_LIST, msg.obj.toString());
				}
			}
		}
	};

}
