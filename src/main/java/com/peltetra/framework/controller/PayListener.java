package com.peltetra.framework.controller;

/**
 * 支付回调，给游戏
 */
public interface PayListener {

    /**
     * 充值成功回调
     * @param result 充值返回数据信息
     */
    void onPaySuccess(String result);

    /**
     * 充值取消回调
     */
    void onPayCancel(String result);

    /**
     * 充值失败回调
     * @param result 充值失败信息
     */
    void onPayFail(String result);
}
