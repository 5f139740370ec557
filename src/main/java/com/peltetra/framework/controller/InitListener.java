package com.peltetra.framework.controller;

/**
 * 初始化SDK回调，给游戏
 */
public interface InitListener {

    /**
     * 初始化成功回调
     * @param result 初始化成功后的数据信息
     */
    void onInitSuccess(String result);

    /**
     * 初始化失败回调
     * @param result 初始化失败信息
     */
    void onInitFail(String result);
}
