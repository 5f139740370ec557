package com.gh.platform.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;
import com.gh.platform.activity.GhCheckPurchaseActivity;
import com.gh.platform.activity.GhCheckUserServerActivity;
import com.gh.platform.activity.GhCsCenterActivity;
import com.gh.platform.activity.GhFacebookAppInviteActivity;
import com.gh.platform.activity.GhFacebookGetAppRequestsActivity;
import com.gh.platform.activity.GhFacebookGetInvitableFriActivity;
import com.gh.platform.activity.GhFacebookInviteFriendsActivity;
import com.gh.platform.activity.GhFacebookShareActivity;
import com.gh.platform.activity.GhMemberCenterActivity;
import com.gh.platform.activity.GhPayActivity;
import com.gh.platform.activity.GhSdkLoginActivity;
import com.gh.platform.activity.GhServerActivity;
import com.gh.platform.activity.GhSingleGooglePlayActivity;
import com.gh.sdk.util.GHUtil;
import com.gh.sdk.dto.GHFBFriend;
import com.gh.sdk.dto.GHLoginInfo;
import com.gh.sdk.dto.Server;
import com.gh.sdk.invite.FaceBookGetAppRequestsResult;
import com.gh.sdk.invite.FaceBookInviteFrisResult;
import com.gh.sdk.invite.FacebookAppInviteContent;
import com.gh.sdk.invite.FacebookInviteFrisContent;
import com.gh.sdk.invite.GetFBFriendsMode;
import com.gh.sdk.listener.CheckServerControlByGameListener;
import com.gh.sdk.listener.CheckServerListener;
import com.gh.sdk.listener.FacebookAppInviteListener;
import com.gh.sdk.listener.FacebookGetAppRequestsFromBeanListener;
import com.gh.sdk.listener.FacebookGetInvitableFriListener;
import com.gh.sdk.listener.FacebookGetPromotionDetailsCodeListener;
import com.gh.sdk.listener.FacebookInviteFriendsListener;
import com.gh.sdk.listener.FacebookShareListener;
import com.gh.sdk.listener.LoginListener;
import com.gh.sdk.listener.MemberListener;
import com.gh.sdk.listener.PayListener;
import com.gh.sdk.listener.ServerListListener;
import com.gh.sdk.share.ShareFacebookContent;

import java.util.HashMap;
import java.util.List;

public class GHSDKTest {
	/**
	 * There is one listener slot per kind of request. A later call of the same kind replaces the
	 * earlier listener, so only the most recent caller receives the result.
	 */
	private LoginListener ghLoginListener;
	private MemberListener ghMemberListener;
	private CheckServerListener checkUserServerListener;
	private CheckServerControlByGameListener checkServerControByGameListener;
	private ServerListListener serverListListener;
	private FacebookShareListener facebookShareListener;
	private PayListener ghPayListener;
	private FacebookGetInvitableFriListener mFacebookGetInvitableFriListener;
	private FacebookInviteFriendsListener mFacebookInviteFriendsListener;
	private FacebookAppInviteListener mFacebookAppInviteListener;
	private FacebookGetAppRequestsFromBeanListener mFacebookGetAppRequestsFromBeanListener;
	private FacebookGetPromotionDetailsCodeListener mFacebookGetPromotionDetailsCodeListener;
	private static GHSDKTest intance;

	private FacebookGetPromotionDetailsCodeListener getFacebookGetPromotionDetailsCodeListener() {
		return mFacebookGetPromotionDetailsCodeListener;
	}

	private void setFacebookGetPromotionDetailsCodeListener(FacebookGetPromotionDetailsCodeListener mFacebookGetPromotionDetailsCodeListener) {
		this.mFacebookGetPromotionDetailsCodeListener = mFacebookGetPromotionDetailsCodeListener;
	}

	/**
	 * Facebook分享
	 * 
	 * @param activity
	 * @param shareContent
	 * @param facebookShareListener
	 */
	public void gamedreamerFacebookShare(Context activity, ShareFacebookContent shareContent,FacebookShareListener facebookShareListener) {
		setFacebookShareListener(facebookShareListener);
		Intent intent = new Intent(activity, GhFacebookShareActivity.class);
		// Here the share content goes in as a JSON string extra under "PROXY_INTENT_DATA". The
		// other launchers put their payload into a Bundle under the same key.
		intent.putExtra("PROXY_INTENT_DATA", GHUtil.toExtraJson(shareContent));
		activity.startActivity(intent);
		
	}
	
	private void setFacebookInviteFriendsListener(FacebookInviteFriendsListener mFacebookInviteFronViewListener) {
		this.mFacebookInviteFriendsListener = mFacebookInviteFronViewListener;
	}
	private FacebookInviteFriendsListener getFacebookInviteFriendsListener() {
		return mFacebookInviteFriendsListener;
	}
	
	private void setFacebookGetInvitableFriListener(FacebookGetInvitableFriListener getInvitableFriListener) {
		this.mFacebookGetInvitableFriListener = getInvitableFriListener;
	}
	
	private FacebookGetInvitableFriListener getFacebookGetInvitableFriListener() {
		return mFacebookGetInvitableFriListener;
	}

	private void setFacebookAppInviteListener(FacebookAppInviteListener mFacebookAppInviteListener) {
		this.mFacebookAppInviteListener = mFacebookAppInviteListener;
	}
	
	private FacebookAppInviteListener getFacebookAppInviteListener() {
		return mFacebookAppInviteListener;
	}
	

	public void setFacebookGetAppRequestsFromBeanListener(
			FacebookGetAppRequestsFromBeanListener mFacebookGetAppRequestsFromBeanListener) {
		this.mFacebookGetAppRequestsFromBeanListener = mFacebookGetAppRequestsFromBeanListener;
	}

	public FacebookGetAppRequestsFromBeanListener getFacebookGetAppRequestsFromBeanListener() {
		return mFacebookGetAppRequestsFromBeanListener;
	}

	/**
	 * 获取好友游戏请求
	 * 
	 * @param facebookGetAppRequestsFromBeanListener
	 */
	public void gamedreamerFbGetAppRequests(Context context, FacebookGetAppRequestsFromBeanListener facebookGetAppRequestsFromBeanListener) {
		// The listener must be in place before the activity starts, since its result comes back
		// under type 16.
		setFacebookGetAppRequestsFromBeanListener(facebookGetAppRequestsFromBeanListener);
		Intent intent = new Intent(context, GhFacebookGetAppRequestsActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 获取延迟深度链接中的推广码,存在时通过onResult返回
	 */
	public void gamedreamerFbGetPromotionDetailsCode(Context context,FacebookGetPromotionDetailsCodeListener facebookGetPromotionDetailsCodeListener) {
		setFacebookGetPromotionDetailsCodeListener(facebookGetPromotionDetailsCodeListener);
		// The Facebook SDK is initialised here if needed, because the deferred app link fetch
		// relies on it.
		if (!FacebookSdk.isInitialized()) {
			FacebookSdk.sdkInitialize(context);
		}

		// The fetch completes asynchronously. The listener is called only when link data exists
		// and carries a non-null promotion code, so in every other case it is never called at all.
		AppLinkData.fetchDeferredAppLinkData(context, new AppLinkData.CompletionHandler() {
			@Override
			public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
				// No deferred link was found for this install, so nothing is reported.
				if(appLinkData==null){
					return;
				}
				String code = appLinkData.getPromotionCode();
				if(code!=null){
					Log.i("GifHeaderParser", "onDeferredAppLinkDataFetched: " + code);
					getFacebookGetPromotionDetailsCodeListener().onResult(code);
				}
			}
		});

	}
	
	
	
	/**
	 * Instances can be created directly, but results are always delivered through getIntance().
	 * Listeners set on any other instance are never read by handlerResult.
	 */
	public GHSDKTest() {
		 
	}
	/**
	 * The shared instance is created lazily on the first call and reused afterwards.
	 */
	public static GHSDKTest getIntance() {
		if (intance == null) {
			intance = new GHSDKTest();
		}
		return intance;
	}

	public MemberListener getGHMemberListener() {
		return ghMemberListener;
	}

	private LoginListener getGHLoginListener() {
		return ghLoginListener;
	}

	private CheckServerListener getCheckUserServerListener() {
		return checkUserServerListener;
	}

	private CheckServerControlByGameListener getCheckServerControByGameListener() {
		return checkServerControByGameListener;
	}

	private ServerListListener getServerListListener() {
		return serverListListener;
	}

	private FacebookShareListener getFacebookShareListener() {
		return facebookShareListener;
	}

	private PayListener getGHPayListener() {
		return ghPayListener;
	}

	private void setGHLoginListener(LoginListener ghLoginListener) {
		this.ghLoginListener = ghLoginListener;
	}

	private void setGHMemberListener(MemberListener ghMemberListener) {
		this.ghMemberListener = ghMemberListener;
	}

	private void setCheckUserServerListener(CheckServerListener checkUserServerListener) {
		this.checkUserServerListener = checkUserServerListener;
	}

	private void setCheckServerControByGameListener(CheckServerControlByGameListener checkServerControByGameListener) {
		this.checkServerControByGameListener = checkServerControByGameListener;
	}

	private void setServerListListener(ServerListListener serverListListener) {
		this.serverListListener = serverListListener;
	}

	private void setFacebookShareListener(FacebookShareListener facebookShareListener) {
		this.facebookShareListener = facebookShareListener;
	}

	private void setGHPayListener(PayListener ghPayListener) {
		this.ghPayListener = ghPayListener;
	}
	
	/**
	 * Routes a result back to the listener that was registered for it. The type code picks both
	 * how argString is parsed and which stored listener is called. Each listener is read from the
	 * shared instance and must have been set by the matching gamedreamer call before the result
	 * arrives. Unknown codes are ignored.
	 */
	public void handlerResult(int type,String argString){
		switch (type) {
		case 1:
			GHLoginInfo login = JSON.parseObject(argString, GHLoginInfo.class);
			getIntance().getGHLoginListener().onLogin(login.getUser(),login.getServer());
			break;
		case 8:

			// Both server-check requests use the same activity and report here under type 8. The
			// presence of the "isControByGame" key, whatever its value, selects the
			// game-controlled listener. Without the key, the plain CheckServerListener gets the
			// whole payload parsed as a Server.
			if(JSON.parseObject(argString).containsKey("isControByGame")){
				boolean  isControByGame =JSON.parseObject(argString).getBoolean("isControByGame");
				boolean  isSuccess =JSON.parseObject(argString).getBoolean("isSuccess");
				
				// The server is parsed before isSuccess is looked at, but it is handed on only on
				// success. The failure path passes just the failMsg text.
				Server  dreamerServer =JSON.parseObject(JSON.parseObject(argString).getString("server"), Server.class);
				if(isSuccess){
					getIntance().getCheckServerControByGameListener().onCheckServerSuccess(dreamerServer);
				}else{
					String mess =JSON.parseObject(argString).getString("failMsg");
					getIntance().getCheckServerControByGameListener().onCheckServerFail(mess);
				}
			}else{
				Server dreamerServer = JSON.parseObject(argString, Server.class);
				getIntance().getCheckUserServerListener().onCheckServer(dreamerServer);
				
			}
			

			break;

		case 2:
			Server dreamerServer = JSON.parseObject(argString, Server.class);
			getIntance().getServerListListener().onServerList(dreamerServer);
			break;

		case 9:

			// Unlike the other cases, argString here is plain integer text, not JSON, so
			// Integer.parseInt is applied to it directly.
			getIntance()
					.getFacebookShareListener()
					.onFacebookShare(
							Integer.parseInt(argString));
			break;

		case 3:
			// Fastjson's getIntValue yields 0 when "point" is absent, so a payload without it
			// reports 0 points.
			boolean state = JSON.parseObject(argString).getBoolean("state");
			int point = JSON.parseObject(argString).getIntValue("point");
			getIntance().getGHPayListener().onPayResult(state, point);

			break;
			
			/*
			 * 获取可邀请的好友列表 
			 * */
		   case 13:
			    // The invitable-friends result is a JSON array, parsed element by element into
			    // GHFBFriend. It serves both gamedreamerFBGetInvitableFriList and
			    // gamedemaerFBGetFriList, which share one listener slot.
			    List<GHFBFriend> resultFriList= JSON.parseArray(argString, GHFBFriend.class);
				getIntance().getFacebookGetInvitableFriListener().onResult(resultFriList);
				break;
			/*
			 * 邀请好友
			 * */
			case 14:
				FaceBookInviteFrisResult result = JSON.parseObject(argString, FaceBookInviteFrisResult.class);
				getIntance().getFacebookInviteFriendsListener().onFaceBookInviteFriendResult(result);
				break;

			case 15:
				String messString = JSON.parseObject(argString).getString("msg");
				// The "code" value is unboxed to int for the listener.
				int code = JSON.parseObject(argString).getInteger("code");
				getIntance().getFacebookAppInviteListener().onResult(code, messString);
				break;
			
			case 16:
				FaceBookGetAppRequestsResult getAppRequestsResult = JSON.parseObject(argString, FaceBookGetAppRequestsResult.class);
				getIntance().getFacebookGetAppRequestsFromBeanListener().onResult(getAppRequestsResult);
				break;
		default:
			break;
		}
	}

	/**
	 * 登录接口
	 * 
	 * @param activity
	 * @param gHLoginListener
	 */
	public void gamedreamerLogin(Context activity, LoginListener gHLoginListener) {
		// The listener is set on the shared instance, because handlerResult reads it from there
		// when the login result comes back as type 1.
		getIntance().setGHLoginListener(gHLoginListener);
		Intent intent = new Intent(activity, GhSdkLoginActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 支付接口
	 */
	public void gamedreamerPay(Context activity, PayListener ghPayListener,HashMap<String,String> paragMap) {
		// The pay listener slot is shared with gamedreamerSinglePay. Whichever of the two was
		// called last receives the type 3 result.
		setGHPayListener(ghPayListener);
		Intent intent = new Intent(activity, GhPayActivity.class);
		Bundle bundle = new Bundle();
		// The caller's map is passed as a Serializable extra under the same key every launcher
		// uses.
		bundle.putSerializable("PROXY_INTENT_DATA", paragMap);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * 会员中心接口
	 * 
	 * @param activity
	 */
	public void gamedreamerGameCenter(Context activity, HashMap<String, String> paragMap, MemberListener ghMemberListener) {
		// MemberListener has a public getter and is not read in handlerResult, so it is set here
		// for other code to pick up.
		getIntance().setGHMemberListener(ghMemberListener);
		Intent intent = new Intent(activity, GhMemberCenterActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("PROXY_INTENT_DATA", paragMap);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	/*
	 * 检查用户服务器
	 */
	public void gamedreamerCheckServer(Activity activity, HashMap<String, String> paragMap, CheckServerListener checkUserServerListener) {
		setCheckUserServerListener(checkUserServerListener);
		Intent intent = new Intent(activity, GhCheckUserServerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("PROXY_INTENT_DATA", paragMap);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	
	/*
	 * 检查用户服务器,由游戏控制结果
	 */
	public void gamedreamerCheckServer(Activity activity, HashMap<String, String> paragMap, CheckServerControlByGameListener checkServerControByGameListener) {
		setCheckServerControByGameListener(checkServerControByGameListener);
		Intent intent = new Intent(activity, GhCheckUserServerActivity.class);
		// This call adds the flag to the caller's own map before it is serialised, so the map
		// passed in keeps the entry afterwards. The target activity is the same one the plain
		// check uses; the flag is what tells the two apart.
		paragMap.put("isControlByGame", "true");
		Bundle bundle = new Bundle();
		bundle.putSerializable("PROXY_INTENT_DATA", paragMap);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	
	/**
	 * This opens the customer service centre without extras. gamedreamerCs opens the same activity
	 * with a parameter map.
	 */
	public void gamddreamerCSCenter(Context context){
		Intent intent = new Intent(context, GhCsCenterActivity.class);
		context.startActivity(intent);
	}
	
	public void gamedreamerSinglePay(Context context, PayListener ghPayListener,HashMap<String,String> paragMap) {
		setGHPayListener(ghPayListener);
		Intent intent = new Intent(context, GhSingleGooglePlayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("PROXY_INTENT_DATA", paragMap);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	/**
	 * 服务器接口
	 * 
	 * @param activity
	 * @param paragMap
	 * @param serverListListener
	 */
	public void gamedreamerServer(Context activity, HashMap<String, String> paragMap, ServerListListener serverListListener) {
		setServerListListener(serverListListener);
		Intent intent = new Intent(activity, GhServerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("PROXY_INTENT_DATA", paragMap);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	
	/**
	 * No listener is involved, so this request has no result routed through handlerResult.
	 */
	public void gamedreamerCheckPurchase(Context activity){
		Intent intent = new Intent(activity, GhCheckPurchaseActivity.class);
		activity.startActivity(intent);	
	}
	
	public void gamedreamerCs(Activity activity,HashMap<String, String> paragMap){
		Intent intent = new Intent(activity, GhCsCenterActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("PROXY_INTENT_DATA", paragMap);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * Facebook应用邀请
	 *
	 * @param activity 上下文
	 * @param shareContent 分享的邀请信息
	 * @param facebookAppInviteListener
	 */
	public void gamedreamerFBAppInvite(Context activity, FacebookAppInviteContent shareContent,
			FacebookAppInviteListener facebookAppInviteListener) {
		setFacebookAppInviteListener(facebookAppInviteListener);
		Intent intent = new Intent(activity, GhFacebookAppInviteActivity.class);
		Bundle bundle = new Bundle();
		// The invite content is serialised to a JSON string before being put in the Bundle. Its
		// result comes back under type 15 as a code and a message.
		bundle.putSerializable("PROXY_INTENT_DATA", GHUtil.toExtraJson(shareContent));
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * 获取可以邀请的好友列表
	 *
	 * @param activity 上下文
	 * @param facebookGetInvitableFriListener 获取结果监听
	 */
	public void gamedreamerFBGetInvitableFriList(Context activity, FacebookGetInvitableFriListener facebookGetInvitableFriListener) {
		setFacebookGetInvitableFriListener(facebookGetInvitableFriListener);
		Intent intent = new Intent(activity, GhFacebookGetInvitableFriActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 按指定模式获取好友列表
	 *
	 * @param activity 上下文
	 * @param getFBFriendsMode 获取模式
	 * @param facebookGetInvitableFriListener 获取结果监听
	 */
	public void gamedemaerFBGetFriList(Context activity,
									   GetFBFriendsMode getFBFriendsMode,
									   FacebookGetInvitableFriListener facebookGetInvitableFriListener) {
		// This shares the listener slot and the activity with gamedreamerFBGetInvitableFriList.
		// Only the mode extra differs, and the enum is converted to its string form in the JSON.
		setFacebookGetInvitableFriListener(facebookGetInvitableFriListener);
		Intent intent = new Intent(activity, GhFacebookGetInvitableFriActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("PROXY_INTENT_DATA", GHUtil.toExtraJsonWithEnumToString(getFBFriendsMode));
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	/**
	 * Facebook邀请好友
	 *
	 * @param activity 上下文
	 * @param facebookInviteFrisContent 邀请的好友id和信息内容
	 * @param facebookInviteFriendsListener
	 */
	public void gamedreamerFBInviteFriends(Context activity, FacebookInviteFrisContent facebookInviteFrisContent, FacebookInviteFriendsListener facebookInviteFriendsListener) {
		// Both invite entry points store into the same listener slot and start the same activity
		// with the same payload, so their results both arrive under type 14.
		setFacebookInviteFriendsListener(facebookInviteFriendsListener);
		Intent intent = new Intent(activity, GhFacebookInviteFriendsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("PROXY_INTENT_DATA", GHUtil.toExtraJson(facebookInviteFrisContent));
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	/**
	 * Facebook邀请好友
	 *
	 * @param activity 上下文
	 * @param facebookInviteFrisContent 邀请的好友id和信息内容
	 * @param facebookInviteFriendsListener
	 */
	public void gamedreamerFBInviteFromView(Context activity, FacebookInviteFrisContent facebookInviteFrisContent, FacebookInviteFriendsListener facebookInviteFriendsListener) {
		setFacebookInviteFriendsListener(facebookInviteFriendsListener);
		Intent intent = new Intent(activity, GhFacebookInviteFriendsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("PROXY_INTENT_DATA", GHUtil.toExtraJson(facebookInviteFrisContent));
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
