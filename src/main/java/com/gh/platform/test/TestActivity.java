/*
 * Drives a test screen for the SDK: once permissions are granted, initBase sets up the app and its
 * resource info and starts a login. onLogin stores the returned user and server, and later button
 * handlers read them. In onClick, each button either calls one GHSDKTest entry point with a small
 * map of extra parameters and returns, or sets an Intent that is started at the end of the method.
 * onCreate writes a language setting before super.onCreate, so setLanguage applies the matching
 * locale to resources before the base class's onCreate runs. Permission results are passed on to
 * GHPermissions, the same helper that made the request in init.
 */
package com.gh.platform.test;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.gh.sdk.dto.GHData;
import com.gh.ghinfo.GHInfo;
import com.gh.platform.activity.GhOrderDetailActivity;
import com.gh.platform.activity.GhProtocolActivity;
import com.gh.platform.app.GHApp;
import com.gh.platform.app.GHAppInfo;
import com.gh.sdk.permission.GHPermissionCallback;
import com.gh.sdk.permission.GHPermissions;
import com.gh.sdk.util.GHLog;
import com.gh.sdk.util.GHUtil;
import com.gh.platform.view.GHBaseActivity;
import com.gh.sdk.GHLib;
import com.gh.sdk.ad.GHAD;
import com.gh.sdk.dto.GHFBFriend;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.gh.sdk.dto.Server;
import com.gh.sdk.dto.User;
import com.gh.sdk.invite.FaceBookGetAppRequestsResult;
import com.gh.sdk.invite.FacebookAppInviteContent;
import com.gh.sdk.listener.CheckServerListener;
import com.gh.sdk.listener.FacebookAppInviteListener;
import com.gh.sdk.listener.FacebookGetAppRequestsFromBeanListener;
import com.gh.sdk.listener.FacebookShareListener;
import com.gh.sdk.listener.LoginListener;
import com.gh.sdk.listener.MemberListener;
import com.gh.sdk.listener.PayListener;
import com.gh.sdk.listener.ServerListListener;
import com.gh.sdk.share.ShareFacebookContent;
import com.gh.sdk.util.dto.GHResInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Acts as its own share and login listener, so the results of the share and login calls come back
 * to onFacebookShare and onLogin.
 */
public class TestActivity extends GHBaseActivity implements
        FacebookShareListener, LoginListener {
	private Button gh_login;// 登录signin
    private Button gh_member_center;// 会员中心member_center
    private Button gh_privacy_policy;// 隐私权privacy policy
    private Button gh_service;// 区服列表serverList
    private Button gh_loading;// 开启加载界面loading
    private Button gh_order_detail;// 订单查询order detail
    private Button gh_check_server; //check server
    private Button gh_fb_share; //分享
    private Button gh_cs; //客服
    private Button gh_fb_get_invitable_fri;
    private Button gh_fb_invite_friends;
    private Button gh_fb_get_apprequests;
    
    // 单次购买
    private Button gh_single_pay;
    // 购买
    private Button gh_pay;
    // 查询购买
    private Button gh_check_purchase;

    /**
     * Set by onLogin and replaced by the server list and check server callbacks. The member
     * center, check server and customer service handlers read its server code, so they expect a
     * login to have completed first.
     */
    private Server loginServer;
    /**
     * Set only in onLogin. The member center, server list and check server handlers read its user
     * id.
     */
    private User loginUser;

    private GHAD mGHAD;
    
    private List<GHFBFriend> mList;

    @Override
    public void bindListener() {
        // Registers this activity as the click handler for these buttons; onClick tells them apart
        // by comparing references.
        setOnClick(gh_login, gh_member_center, gh_privacy_policy,
                gh_service, gh_loading, gh_order_detail, gh_check_server,
                gh_fb_share, gh_cs, gh_fb_get_invitable_fri, gh_fb_invite_friends, gh_check_purchase, gh_fb_get_apprequests);

    }

    /**
     * Asks for phone state and storage write permissions before any SDK setup. The activity closes
     * itself unless the callback reports success for this request code.
     */
    @Override
    public void init() {
        // 303: 初始化权限请求码, 0: 授权成功
        GHPermissions.requestPermissions(getActivity(), 303,
                new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                new GHPermissionCallback() {
                    @Override
                    public void onPermissionCallback(int requestCode, int errorType) {
                        // Both the request code and a zero error type must match. A result for any
                        // other request code also finishes the activity.
                        if (requestCode == 303 && errorType == 0) {
                            initBase();
                        } else {
                            getActivity().finish();
                        }
                    }
                });

    }

    /**
     * gd sdk init
     */
    public void initBase() {
        // 初始化
        GHApp.init(getApplicationContext());
        // Packs the game code and platform from app info into a resource info and saves it with
        // the library before the ad object and the login are created.
        GHResInfo resInfo = new GHResInfo();
        resInfo.setGameCode(GHAppInfo.getInstance().getGameCode(getActivity()));
        resInfo.setPlatform(GHAppInfo.getInstance().getPlatform(getActivity()));
        GHLib.getInstance().saveResInfo(getActivity(), resInfo);
        mGHAD = new GHAD(getActivity());
        // Starts login right away. The result arrives in onLogin because this activity is passed
        // as the listener.
        GHSDKTest.getIntance().gamedreamerLogin(TestActivity.this, this);
       System.out.println("getMachineID:" + GHInfo.getInstance().getMachineID(getActivity()));
        // True only when external storage is mounted and writable.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        System.out.println("sdCardExist:" + sdCardExist);
    }

    @Override
    public boolean isAddActivity() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Stays null for handlers that return early. Only the privacy policy, loading, order
        // detail and invitable friends branches set it and fall through to startActivity.
        Intent intent = null;
        if (v == gh_login) {
            // 登录
            GHSDKTest.getIntance().gamedreamerLogin(TestActivity.this, this);
            return;
        } else if (v == gh_member_center) {
            // 游戏中心member_center
            HashMap<String, String> extend = new HashMap<String, String>();
            // loginUser and loginServer come from onLogin, so this branch needs a completed login
            // before the button is pressed.
            extend.put("userId", loginUser.getUserId());
            extend.put("serverCode", loginServer.getServercode());
            GHSDKTest.getIntance().gamedreamerGameCenter(this, extend, new MemberListener() {
                @Override
                public void onLogout() {
                }
            });
            return;
        } else if (v == gh_privacy_policy) {
            // 隐私政策
            intent = new Intent(getActivity(), GhProtocolActivity.class);
        } else if (v == gh_loading) {
            intent = new Intent(getActivity(), GhTestLoadingActivity.class);
        } else if (v == gh_service) {
            // 区服列表serverList
            HashMap<String, String> extend = new HashMap<String, String>();
            // Only the user id is sent. The chosen server replaces loginServer when the callback
            // fires.
            extend.put("userId", loginUser.getUserId());
            GHSDKTest.getIntance().gamedreamerServer(this, extend, new ServerListListener() {
                @Override
                public void onServerList(Server server) {
                    loginServer = server;
                    GHLog.log("TestActivity#serverList:" + server);
                }
            });
            return;
        } else if (v == gh_check_server) {
            // 区服选择checkServer
            HashMap<String, String> extend = new HashMap<String, String>();
            extend.put("userId", loginUser.getUserId());
            extend.put("serverCode", loginServer.getServercode());
            // The server confirmed by the check replaces loginServer, so later customer service
            // and member center calls use its code.
            GHSDKTest.getIntance().gamedreamerCheckServer(getActivity(), extend, new CheckServerListener() {
                @Override
                public void onCheckServer(Server server) {
                    loginServer = server;
                    GHLog.log("TestActivity#checkServer:" + server);
                }
            });
            return;
        } else if (v == gh_cs) {
            // 启动客服
            HashMap<String, String> extend = new HashMap<String, String>();
            // Customer service gets only the server code and takes no callback.
            extend.put("serverCode", loginServer.getServercode());
            GHSDKTest.getIntance().gamedreamerCs(getActivity(), extend);
            return;
        } else if (v == gh_order_detail) {
            // 订单查询order detail
            intent = new Intent(getActivity(), GhOrderDetailActivity.class);
        } else if (v == gh_pay) {
            // 购买
            HashMap<String, String> extend = new HashMap<String, String>();
            // Passes a fixed level of 5 as the only extra. The result callback logs an empty
            // string whatever the outcome.
            extend.put("level", "5");
            GHSDKTest.getIntance().gamedreamerPay(getActivity(), new PayListener() {

                @Override
                public void onPayResult(boolean success, int errorType) {
                    GHLog.log("");
                }
            }, extend);
            return;
        } else if (v == gh_single_pay) {
            // 单次购买
            HashMap<String, String> extend = new HashMap<String, String>();
            // The single purchase names its item through the proItemid key.
            extend.put("proItemid", "C60");
            GHSDKTest.getIntance().gamedreamerSinglePay(getActivity(), new PayListener() {
                @Override
                public void onPayResult(boolean success, int errorType) {
                    GHLog.log("");
                }
            }, extend);
            return;
        } else if (v == gh_check_purchase) {
            /** 查询购买 */
            GHSDKTest.getIntance().gamedreamerCheckPurchase(this.getActivity());
            return;
        } else if (v == gh_fb_share) {
            // Fills in title, description, image and link for the share. The result comes back to
            // onFacebookShare because this activity is the listener.
            ShareFacebookContent content = new ShareFacebookContent();
            content.setTitle("【如果的世界】魔力原班人馬×手塚治虫スタジアニメ跨界力作！");
            content.setDescription("魔力原班人馬×手塚治虫スタジアニメ跨界力作，純正日系可愛冒險手機遊戲。日本SNK（株式會社SNKプレイモア）正版授權，八神庵、不知火舞、娜可露露、霸王丸等陪你一同冒險！奇妙寵物野外捕捉，三重究極進化，可愛外形一路變變變！更有日本人氣聲優配音，100%日系可愛，帶你進入可愛動漫世界！");
            content.setImageURL("http://pic3.example/dce0324/picture/20161229299dd865a26f65f719cd3c70fdf000b4.jpg");
            content.setLinkUrl("https://www.facebook.com/examplegame");
            GHSDKTest.getIntance().gamedreamerFacebookShare(getActivity(), content, this);
            return;
        } else if (v == gh_fb_get_invitable_fri) {
            // Opens the friend list screen, where friends are fetched and picked for invitations.
            intent = new Intent(getApplicationContext(), TestFbActivity.class);
        } else if (v == gh_fb_invite_friends) {
            FacebookAppInviteContent appInviteContent = new FacebookAppInviteContent();
            appInviteContent.setAppLinkUrl("https://fb.me/YOUR_APP_LINK_ID");
            appInviteContent.setPreviewImageUrl("https://www.mydomain.example/my_invite_image.jpg");
            appInviteContent.setPromotionDetailsMsg("this is Promotion Details Msg");
            appInviteContent.setPromotionDetailsCode("123456");
            GHSDKTest.getIntance().gamedreamerFBAppInvite(this.getActivity(), appInviteContent, new FacebookAppInviteListener() {
                @Override
                public void onResult(int errorCode, String message) {
                    // A result code of 200 shows a fixed success toast; any other code shows the
                    // message returned with it.
                    if (errorCode == 200) {
                        showToastForStr("發送邀請成功");
                    } else {
                        showToastForStr(message);
                    }
                }
            });
            return;
        } else if (v == gh_fb_get_apprequests) {
            GHSDKTest.getIntance().gamedreamerFbGetAppRequests(this, new FacebookGetAppRequestsFromBeanListener() {
                @Override
                public void onResult(FaceBookGetAppRequestsResult result) {
                    if (result.getCode() == 200) {
                        String userId = result.getFbUserId(); //userId
                        // A raw Set of the ids of friends who sent requests. Its toString output
                        // follows the user id in the toast.
                        Set formIds = result.getFromBeanSet(); //好友ID 的 set 集合
                        showToastForStr("fbid=" + userId + ":" + formIds.toString());
                    } else {
                        showToastForStr(result.getMessage());
                    }
                }
            });
            return;
        } else {
            return;
        }
        // Reached only by the four branches that set intent; every other branch has already
        // returned.
        startActivity(intent);
    }

    @Override
    public void onLogin(User user, Server server) {
        // Stores the login result for the other buttons. It then saves sample role data under the
        // user id taken from app info, not from the user parameter, and reads it back to print it.
        loginUser = user;
        loginServer = server;
        String userid = GHAppInfo.getInstance().getUserInfo(TestActivity.this).getUserid();
        GHRoleIdInfo roleIdInfo = new GHRoleIdInfo();
        roleIdInfo.setUserId(userid);
        roleIdInfo.setRoleId("4295032099");
        roleIdInfo.setRoleName("hello");
        roleIdInfo.setLevel("1000");
        GHLib.getInstance().saveRoleInfo(TestActivity.this, roleIdInfo);
        System.out.println("getRoleInfo:" + GHLib.getInstance().
                getRoleInfo(getActivity(), userid));
    }

    @Override
    public void onFacebookShare(int errorCode) {
        GHLog.log("-----onFacebookShareSuccess-----");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Forwards the system result to GHPermissions, the helper that made the request in init.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GHPermissions.handlerPermissionResult(getActivity(), requestCode, permissions, grantResults);
    }

    @Override
    public void requestSuccess(GHData result) {
        GHLog.log("xxxx");
    }

    @Override
    public void requestFail(GHData result) {
        GHLog.log("fail");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Writes zh_CN as the language before setLanguage reads it back. Both run before
        // super.onCreate, so the locale is set on resources first.
        GHLib.getInstance().getConfigSP(this).setLanguage("zh_CN");
        setLanguage(getResources());
        super.onCreate(savedInstanceState);
    }

    /**
     * Splits the stored language code on the underscore and builds a locale from language and
     * country, or from language alone when there is no underscore. For example, zh_CN gives
     * language zh and country CN, while zh alone gives language zh only. Nothing changes when no
     * language is stored.
     */
    public void setLanguage(Resources resources) {
        String language = GHLib.getInstance().getConfigSP(this).getLanguage();
        GHLog.log("language:"+language);
        if(language!=null){
            String[] split = GHLib.getInstance().getConfigSP(this).getLanguage().split("_");
            Locale locale = null;
            if (split.length > 1) {
                locale = new Locale(split[0], split[1]);
            } else {
                locale = new Locale(split[0]);
            }
            GHUtil.setLanguage(resources, locale);
        }

    }




}
