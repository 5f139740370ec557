package com.peltetra.framework.cmd;

/**
 * 第三方Api回调
 */
public interface PlatformListener {

    /**
     * 第三方Api回调
     * @param cmd               命令字
     * @param result            返回结果
     * @param extra             扩充字段
     */
    void callback(String cmd, String result, String extra);
}
