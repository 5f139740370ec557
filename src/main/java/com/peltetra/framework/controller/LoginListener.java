package com.peltetra.framework.controller;

import com.peltetra.framework.controller.info.UserInfo;

/**
 * 登录回调，给游戏
 */
public interface LoginListener {

    /**
     * 登录成功回调
     * @param user 用户信息
     */
    void onLoginSuccess(UserInfo user);

    /**
     * 验证年龄成功
     */
    void onAntiAddictionQueryAdult(String result);

    /**
     * 验证年龄失败
     */
    void onAntiAddictionQueryNoAdult(String result);

    /**
     * 未拉起验证
     */
    void onAntiAddictionQueryNoCertification(String result);

    /**
     * 登录失败回调
     * @param result 登录失败信息
     */
    void onLoginFail(String result);

    /**
     * 切换账号成功
     * @param result 切换账号后的数据
     */
    void onAccountSwitchSuccess(String result);

    /**
     * 取消账号登录
     * @param result 取消登录信息
     */
    void onLoginCancel(String result);

    /**
     * 切换账号取消
     * @param result 切换取消信息
     */
    void onAccountSwitchCancel(String result);


    /**
     * 切换账号失败
     * @param result 切换失败信息
     */
    void onAccountSwitchFail(String result);

    /**
     * 调用自定义方法带回调的回调
     */
    void onCustomFunctionCallbak(String cmd, String result);
}
