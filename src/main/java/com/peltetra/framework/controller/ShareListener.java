package com.peltetra.framework.controller;

/**
 * 分享回调，给游戏
 */
public interface ShareListener {

    /**
     * 分享成功回调
     * @param result 分享成功后数据信息
     */
    void onShareSuccess(String result);

    /**
     * 分享失败回调
     * @param result 分享失败信息
     */
    void onShareFail(String result);
}
