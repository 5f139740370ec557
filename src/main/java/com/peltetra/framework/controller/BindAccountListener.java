package com.peltetra.framework.controller;

/**
 * 绑定账号回调，给游戏
 */
public interface BindAccountListener {

    /**
     * 绑定成功回调
     */
    void onBindSuccess(String result);

    /**
     * 绑定失败
     */
    void onBindFail(String result);

    /**
     * 绑定取消
     */
    void onBindcancel();

}
