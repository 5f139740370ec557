/*
 * Exposes push features as a singleton that forwards every call to PluginWrapper with type
 * PLUGIN_TYPE_PUSH and an empty plugin id, so the caller never picks a plugin. Alias and tag calls pass
 * their single argument through unchanged. Results return through the static onCallBack to the
 * listener given to setListener.
 */
package com.peltetra.framework.java;

import com.peltetra.framework.PluginWrapper;

import java.util.ArrayList;

/**
 * Push对外接口，Java平台外部调用类
 */

public class RSDKPush {
	private static RSDKPush _instance;
	/**
	 * Receives onCallBack results. Until setListener runs, they are dropped.
	 */
	private static RSDKListener _listener;

	/**
	 * 单例获取RSDKPush对象
	 */
	public static RSDKPush getInstance() {
		// Double-checked creation: the inner test stops a second thread that also saw null from
		// building another instance.
		if (_instance == null) {
			synchronized (RSDKPush.class) {
				if (_instance == null) {
					_instance = new RSDKPush();
				}
			}
		}
		return _instance;
	}

	/**
	 * 构造函数
	 */
	private RSDKPush() {

	}

	//------------------------------------------------------------------------------------SDK接口------------------------------------------------------------------------------------

	/**
	 * 注册RSDKListener事件
	 * <p>
	 * 如果没有开启某些功能，可以忽略该步骤
	 * <p>
	 *
	 * @param listener RSDKListener实例
	 */
	public void setListener(RSDKListener listener) {
		_listener = listener;
	}

	/**
	 * 开启推送
	 */
	public void startPush() {
		// The plugin id is empty here and in every call below, since this class never takes one
		// from the caller.
		PluginWrapper.callFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_PUSH, "", "startPush", null);
	}

	/**
	 * 关闭推送
	 */
	public void closePush() {
		PluginWrapper.callFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_PUSH, "", "closePush", null);
	}

	/**
	 * 设置别名
	 *
	 * @param alias 具体的别名
	 */
	public void setAlias(String alias) {
		PluginWrapper.callFunctionWithOneObjectParam(PluginWrapper.PLUGIN_TYPE_PUSH, "", "setAlias", alias);
	}

	/**
	 * 删除别名
	 *
	 * @param alias 具体的别名
	 */
	public void delAlias(String alias) {
		PluginWrapper.callFunctionWithOneObjectParam(PluginWrapper.PLUGIN_TYPE_PUSH, "", "delAlias", alias);
	}

	/**
	 * 设置标签
	 *
	 * @param tags 标签集合
	 */
	public void setTags(ArrayList<String> tags) {
		// The whole list goes as the single argument rather than one call per tag.
		PluginWrapper.callFunctionWithOneObjectParam(PluginWrapper.PLUGIN_TYPE_PUSH, "", "setTags", tags);
	}

	/**
	 * 删除标签
	 *
	 * @param tags 标签集合
	 */
	public void delTags(ArrayList<String> tags) {
		PluginWrapper.callFunctionWithOneObjectParam(PluginWrapper.PLUGIN_TYPE_PUSH, "", "delTags", tags);
	}

	/**
	 * 获取当前插件的名字
	 */
	public String getPluginName() {
		return PluginWrapper.getPluginName(PluginWrapper.PLUGIN_TYPE_PUSH, "");
	}

	/**
	 * 获取当前插件的版本号
	 */
	public String getPluginVersion() {
		return PluginWrapper.getPluginVersion(PluginWrapper.PLUGIN_TYPE_PUSH, "");
	}

	/**
	 * 获取当前插件的SDK版本号
	 */
	public String getSDKVersion() {
		return PluginWrapper.getSDKVersion(PluginWrapper.PLUGIN_TYPE_PUSH, "");
	}

	/**
	 * 设置调试模式开关
	 *
	 * @param enabled 是否开启
	 */
	public void setDebugMode(boolean enabled) {
	}

	//------------------------------------------------------------------------------------Plugin接口------------------------------------------------------------------------------------

	/**
	 * 自定义功能调用，主要用于拓展SDK接口
	 *
	 * @param functionName 自定义function名
	 */
	public static void callFunction(String functionName) {
		// Static, unlike the other forwarding methods, so it can be called without getInstance.
		PluginWrapper.callFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_PUSH, "", functionName, null);
	}

	/**
	 * 自定义功能调用，主要用于拓展SDK接口
	 *
	 * @param functionName 自定义function名
	 * @param params       接口参数
	 */
	public void callFunction(String functionName, RSDKParam... params) {
		// Needs at least one RSDKParam. Only the first is forwarded, and any extra ones are
		// ignored.
		PluginWrapper.callFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_PUSH, "", functionName, params[0]);
	}

	/**
	 * 自定义带bool返回的功能调用
	 * 方法已删除
	 */
	@Deprecated
	public boolean callBoolFunction(String functionName) {
		// Always returns false and reaches no plugin. The int and float variants below always
		// return 0.
		return false;
	}

	/**
	 * 自定义带bool返回的功能调用
	 * 方法已删除
	 */
	@Deprecated
	public boolean callBoolFunction(String functionName, RSDKParam... params) {
		return false;
	}

	/**
	 * 自定义带int返回的功能调用
	 * 方法已删除
	 */
	@Deprecated
	public int callIntFunction(String functionName) {
		return 0;
	}

	/**
	 * 自定义带int返回的功能调用
	 * 方法已删除
	 */
	@Deprecated
	public int callIntFunction(String functionName, RSDKParam... params) {
		return 0;
	}

	/**
	 * 自定义带float返回的功能调用
	 * 方法已删除
	 */
	@Deprecated
	public float callFloatFunction(String functionName) {
		return 0;
	}

	/**
	 * 自定义带float返回的功能调用
	 * 方法已删除
	 */
	@Deprecated
	public float callFloatFunction(String functionName, RSDKParam... params) {
		return 0;
	}

	/**
	 * 自定义带String返回的功能调用
	 *
	 * @param functionName 自定义function名
	 * @return 自定义function结果
	 */
	public String callStringFunction(String functionName) {
		return PluginWrapper.callReturnStringFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_PUSH, "", functionName, null);
	}

	/**
	 * 自定义带String返回的功能调用
	 *
	 * @param functionName 自定义function名
	 * @param params       接口参数
	 * @return 自定义function结果
	 */
	public String callStringFunction(String functionName, RSDKParam... params) {
		// Same rule as callFunction: only params[0] is forwarded.
		return PluginWrapper.callReturnStringFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_PUSH, "", functionName, params[0]);
	}

	/**
	 * SDK接口回调
	 *
	 * @param code 返回码
	 * @param msg  返回的数据
	 */
	public static void onCallBack(int code, String msg) {
		// When no listener is set, the result is discarded.
		if (_listener != null) {
			_listener.onCallBack(code, msg);
		}
	}
}
