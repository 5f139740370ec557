package com.peltetra.framework.java;

/**
 * 对外接口回调类
 */
public interface RSDKListener {
	/**
	 * SDK接口调用的回调方法
	 *
	 * @param code 返回码
	 * @param msg  对应返回码的信息
	 */
	void onCallBack(int code, String msg);
}
