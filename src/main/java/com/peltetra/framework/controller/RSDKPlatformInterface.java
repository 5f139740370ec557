/*
 * Declares the contract that a channel SDK adapter must fulfil for the game. Every member here is
 * abstract or a nested callback interface, so the class holds no state of its own and each
 * subclass supplies init, login, payment, ads, push, social, analytics and floating toolbar
 * behaviour. Operations that finish later report back through listener objects passed in by the
 * caller, such as AdListener and checkAdListener below. Queries like getCurrencyInfo and
 * getChannelAppId return their string directly. The lifecycle hooks at the end take the same
 * parameters as the Activity callbacks of the same names.
 */
package com.peltetra.framework.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.CustomerServiceInfo;
import com.peltetra.framework.controller.info.GameUserInfo;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.controller.info.ShareInfo;

import java.util.ArrayList;

/**
 * sdk调用平台接口基类
 */
public abstract class RSDKPlatformInterface {

    /**
     * 初始化sdk接口
     *
     * @param initListener    初始化回调监听
     */
    public abstract void init(Context context,
                              String appId,
                              String appKey,
                              String channelId,
                              InitListener initListener);

    /**
     * 登录接口
     *
     * @param extra         扩展字段，json格式。
     * @param loginListener 登录回调监听
     */
    public abstract void login(String extra, LoginListener loginListener);

    /**
     * 切换账号接口
     */
    public abstract void accountSwitch();

    /**
     * 支付接口
     *
     * @param productInfo 商品参数
     * @param payListener 支付回调监听
     */
    public abstract void pay(ProductInfo productInfo, PayListener payListener);

    /**
     * 退出游戏
     */
    public abstract void exit(ExitListener exitListener);
    /**
     * 游客绑定帐号
     */
    public abstract void bindAccount(BindAccountListener bindAccountListener);



    /***
     * 游戏用户信息设置接口
     * @param userInfo        游戏用户信息
     */
    public abstract void setGameUserInfo(GameUserInfo userInfo);

    /***
     * 展示广告接口
     */
    public abstract void showAd(String reunionId, AdListener showAdListener);
    /**
     * 广告展示结果回调
     */
    public interface AdListener {
        /**
         * Both callbacks carry the ad id, so a caller that reuses one listener for several ads can
         * tell which request finished.
         */
        void onSuccess(String adId);
        /**
         * The error message comes first and the ad id second, the reverse of how a caller might
         * expect, so keep this order when implementing or calling it.
         */
        void onFail(String errMsg, String adId);
    }

    /**
     * 监测当前渠道是否支持当前广告
     * @param adId  广告id
     */
    public abstract void checkHasAd(String adId,checkAdListener listener);
    /**
     * 判断渠道是否有当前广告
     */
    public interface checkAdListener {
        /**
         * The answer arrives through this callback rather than as a return value of checkHasAd, so
         * an implementation is free to reply after the check call has returned.
         */
        void onCheckEnd(boolean hasAD);
    }

    /**
     * 获取当前的汇率信息
     */
    public abstract String getCurrencyInfo(Activity activity);


    /**
     * 开始推送，调用此方法才会开始SDK的推送系统。
     */
    public abstract void startPush(PushListener pushListener);

    /**
     * 停止推送
     */
    public abstract void closePush();
    /**
     * 推送设置别名
     */
    public abstract void setAlias(String alias);
    /**
     * 推送删除别名
     */
    public abstract void delAlias(String alias);
    /**
     * 推送设置标签
     */
    public abstract void setTags(ArrayList<String> tags);
    /**
     * 推送删除标签
     */
    public abstract void delTags(ArrayList<String> tags);
    /**
     * 显示客服中心
     */
    public abstract void showCustomerService(CustomerServiceInfo customerServiceInfo);
    /**
     * 分享接口
     */
    public abstract void share(ShareInfo shareInfo, ShareListener shareListener);

    /**
     * Takes exactly the same arguments as share but is a separate abstract method, so every
     * adapter must implement it on its own even if it only forwards to share.
     */
    public abstract void rgShare(ShareInfo shareInfo, ShareListener shareListener);

    /**
     * 取得朋友个人资料
     */
    public abstract void getFriendsInfo(GetFriendsInfoListener getFriendsInfoListener);

    /**
     * 取得用户个人资料信息
     */
    public abstract void getMyInfo(GetMyInfoListener getMyInfoListener);

    /**
     * 邀请好友
     */
    public abstract void invite(String extra, InviteListener inviteListener);

    /**
     * 防沉迷查询
     */
    public abstract void antiAddictionQuery();

    /**
     * 权限请求结果回调
     */
    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * 获取当前渠道的appid
     */
    public abstract String getChannelAppId();
    /**
     * Returns a second app id string next to getChannelAppId. It takes no arguments, so the value
     * has to come from state the adapter already holds.
     */
    public abstract String getSubAppId();

    /**
     * 设置debug模式
     */
    public abstract void setDebug(boolean mode);
    /**
     * 提交游戏角色信息
     *
     * @param analyticsInfo 角色信息
     */
    public abstract void loginAnalytics(AnalyticsInfo analyticsInfo);

    /**
     * 玩家等级升级时触发此函数
     */
    public abstract void updateAnalytics(AnalyticsInfo analyticsInfo);

    /**
     * 玩家注册游戏成功时触发
     */
    public abstract void registAnalytics(AnalyticsInfo analyticsInfo);

    /**
     * 玩家上报自定义事件触发
     */
    public abstract void customAnalytics(AnalyticsInfo analyticsInfo);

    /**
     * 支付结果提交信息
     *
     * @param analyticsInfo 支付成功的数据
     */
    public abstract void payAnalytics(AnalyticsInfo analyticsInfo);

    /**
     * 新手引导步骤提交信息
     */
    public abstract void tutorialStepAnalytics(AnalyticsInfo analyticsInfo);

    /**
     * 新手引导提交信息
     */
    public abstract void tutorialAnalytics(AnalyticsInfo analyticsInfo);

    /**
     * 开启浮标
     */
    public abstract void showToolBar(int position);
    /**
     * 隐藏悬浮窗
     */
    public abstract void hideToolBar();
    /**
     * 在线时长提交信息
     *
     * @param analyticsInfo 在线时长
     */
    public abstract void onlineAnalytics(AnalyticsInfo analyticsInfo);

    /**
     * 析构
     */
    public abstract void onDestory();

    /*============================================================*/
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
    /**
     * From here down the hooks return nothing and take no listener; the adapter receives only the
     * event itself and, for onNewIntent, the new Intent.
     */
    public abstract void onNewIntent(Intent intent);
    public abstract void onStart();
    public abstract void onRestart();
    /**
     * onResume and onPause are separate hooks, so an adapter that starts work in one must undo it
     * in the other itself.
     */
    public abstract void onResume();
    public abstract void onPause();
    public abstract void onStop();
    /**
     * Receives true when the window gains focus and false when it loses it.
     */
    public abstract void onWindowFocusChanged(boolean hasFocus);
    /*============================================================*/
}
