/*
 * Exposes sharing as a singleton that forwards to share plugins through PluginWrapper, with
 * type PLUGIN_TYPE_SHARE and a plugin id chosen by the caller. Content can go straight to one plugin,
 * or through the one-argument share to a popup built from every configured share plugin, where the
 * user picks one. Plain results reach the RSDKListener through the static onCallBack. Asynchronous
 * string results are matched to listeners stored under pluginId plus functionName.
 */
package com.peltetra.framework.java;

import android.app.Activity;

import com.peltetra.Util.PTLog;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.Wrapper;
import com.peltetra.ui.MulSharePopupWindowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Share对外接口，Java平台外部调用类
 */
public class RSDKShare {
	private static RSDKShare _instance;
	private static RSDKListener _listener;
	/**
	 * The key is pluginId followed by functionName, e.g. "wx" and "getInfo" give "wxgetInfo". A
	 * later registration for the same pair replaces the earlier listener, and entries are not
	 * removed after use.
	 */
	private static Map<String, RSDKCustomFunctionListener> stringFunctionListenerContainer = new HashMap<>(); // RSDK自定义带返回值(String)的功能事件处理类

	/**
	 * 单例获取RSDKShare对象
	 */
	public static RSDKShare getInstance() {
		// Double-checked creation, so the lock is taken only while the instance is still null.
		if (_instance == null) {
			synchronized (RSDKShare.class) {
				if (_instance == null) {
					_instance = new RSDKShare();
				}
			}
		}
		return _instance;
	}

	/**
	 * 构造函数
	 */
	private RSDKShare() {

	}

	//------------------------------------------------------------------------------------SDK接口------------------------------------------------------------------------------------

	/**
	 * 注册RSDKListener事件
	 *
	 * @param listener RSDKListener实例
	 */
	public void setListener(RSDKListener listener) {
		_listener = listener;
	}

	/**
	 * 获取分享插件标识
	 *
	 * @return 若当前支持X家分享渠道，将返回一个内含X个元素的ArrayList<String>实例
	 */
	public ArrayList<String> getPluginId() {
		return PluginWrapper.getPluginIdList(PluginWrapper.PLUGIN_TYPE_SHARE);
	}

	/**
	 * 分享数据
	 *
	 * @param pluginId      插件标识
	 * @param shareContents 分享的内容
	 */
	public void share(String pluginId, Map<String, String> shareContents) {
		// The content map goes to the named plugin's share method as given.
		PluginWrapper.callFunctionWithMapToHashtableParam(PluginWrapper.PLUGIN_TYPE_SHARE, pluginId, "share", shareContents);
	}

	/**
	 * 分享到多渠道，弹出窗口显示后由用户选择分享到指定的渠道
	 *
	 * @param shareContents 分享的内容
	 */
	public void share(Map<String, String> shareContents) {
		// The context is cast to Activity, so PluginWrapper's context must be an Activity or this
		// throws ClassCastException.
		Activity activity = (Activity) PluginWrapper.getContext();
		// The configuration list for every share plugin and the content are both handed to the
		// popup, which runs on this activity.
		List<Map<String, String>> listPluginParams = Wrapper.getPluginConf(PluginWrapper.PLUGIN_TYPE_SHARE);
		MulSharePopupWindowLayout.getInstance().showPopupWindow(activity, listPluginParams, shareContents);
	}

	/**
	 * 获取指定插件的名字
	 */
	public String getPluginName(String pluginId) {
		return PluginWrapper.getPluginName(PluginWrapper.PLUGIN_TYPE_SHARE, pluginId);
	}

	/**
	 * 获取指定插件的版本号
	 */
	public String getPluginVersion(String pluginId) {
		return PluginWrapper.getPluginVersion(PluginWrapper.PLUGIN_TYPE_SHARE, pluginId);
	}

	/**
	 * 获取指定插件的SDK版本号
	 */
	public String getSDKVersion(String pluginId) {
		return PluginWrapper.getSDKVersion(PluginWrapper.PLUGIN_TYPE_SHARE, pluginId);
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
	 * @param pluginId     插件标识
	 * @param functionName 自定义function名
	 */
	public void callFunction(String pluginId, String functionName) {
		PluginWrapper.callFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_SHARE, pluginId, functionName, null);
	}

	/**
	 * 自定义功能调用，主要用于拓展SDK接口
	 *
	 * @param pluginId     插件标识
	 * @param functionName 自定义function名
	 * @param params       接口参数
	 */
	public void callFunction(String pluginId, String functionName, RSDKParam... params) {
		// Exactly one param is required. Otherwise only an error is logged, and nothing is sent.
		if (params == null || params.length != 1) {
			PTLog.tag("Share").e("----------------调用自定义带参数方法时参数不能为null，请检查您的参数----------------");
		} else {
			PluginWrapper.callFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_SHARE, pluginId, functionName, params[0]);
		}
	}

	/**
	 * 自定义带bool返回的功能调用
	 * 方法已删除
	 */
	@Deprecated
	public boolean callBoolFunction(String pluginId, String functionName) {
		// Always false and no plugin is reached. The int and float variants below always return 0.
		return false;
	}

	/**
	 * 自定义带bool返回的功能调用
	 * 方法已删除
	 */
	@Deprecated
	public boolean callBoolFunction(String pluginId, String functionName, RSDKParam... params) {
		return false;
	}

	/**
	 * 自定义带int返回的功能调用
	 * 方法已删除
	 */
	@Deprecated
	public int callIntFunction(String pluginId, String functionName) {
		return 0;
	}

	/**
	 * 自定义带int返回的功能调用
	 * 方法已删除
	 */
	@Deprecated
	public int callIntFunction(String pluginId, String functionName, RSDKParam... params) {
		return 0;
	}

	/**
	 * 自定义带float返回的功能调用
	 * 方法已删除
	 */
	@Deprecated
	public float callFloatFunction(String pluginId, String functionName) {
		return 0;
	}

	/**
	 * 自定义带float返回的功能调用
	 * 方法已删除
	 */
	@Deprecated
	public float callFloatFunction(String pluginId, String functionName, RSDKParam... params) {
		return 0;
	}

	/**
	 * 自定义带String返回的功能调用
	 *
	 * @param pluginId     插件标识
	 * @param functionName 自定义function名
	 * @return 自定义function结果
	 */
	public String callStringFunction(String pluginId, String functionName) {
		return PluginWrapper.callReturnStringFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_SHARE, pluginId, functionName, null);
	}

    /**
     * 自定义带String返回的异步功能调用
     * @param pluginId      插件标识
     * @param functionName  自定义function名
     * @param funcListeners 回调函数监听器
     */
    public void callStringFunction(String pluginId, String functionName, RSDKCustomFunctionListener funcListeners) {
        // Stored before dispatch, so a reply arriving through onCustomFunctionCallBack during the
        // call finds it.
        stringFunctionListenerContainer.put(pluginId + functionName, funcListeners);
        PTLog.tag("ShareFunctionListener").d(pluginId + functionName);
        PluginWrapper.callFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_SHARE, pluginId, functionName, null);
    }

	/**
	 * 自定义带String返回的功能调用
	 *
	 * @param pluginId     插件标识
	 * @param functionName 自定义function名
	 * @param params       接口参数
	 * @return 自定义function结果
	 */
	public String callStringFunction(String pluginId, String functionName, RSDKParam... params) {
		// Returns "" for a wrong param count, the same value a plugin might return.
		if (params == null || params.length != 1) {
			PTLog.tag("Share").e("----------------调用自定义带参数方法时参数不能为null，请检查您的参数----------------");
			return "";
		} else {
			return PluginWrapper.callReturnStringFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_SHARE, pluginId, functionName, params[0]);
		}
	}

    /**
     * 自定义带String返回的功能调用
     * @param pluginId      插件标识
     * @param functionName  自定义function名
     * @param funcListeners 回调函数监听器
     * @param params        接口参数
     */
    public void callStringFunction(String pluginId, String functionName, RSDKCustomFunctionListener funcListeners, RSDKParam... params) {
        // Checked before registering, so a bad call leaves any earlier listener for this key in
        // place.
        if (params == null || params.length != 1) {
            PTLog.tag("Share").e("----------------调用自定义带参数方法时参数不能为null，请检查您的参数----------------");
            return;
        }
        stringFunctionListenerContainer.put(pluginId + functionName, funcListeners);
        PTLog.tag("ShareFunctionListener").d(pluginId + functionName);
        PluginWrapper.callFunctionWithRSDKParam(PluginWrapper.PLUGIN_TYPE_SHARE, pluginId, functionName, params[0]);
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

    /**
     * 插件回调监听，用于回调带有返回值的方法
     * @param key       回调key
     * @param returnMsg 返回信息
     */
    public static void onCustomFunctionCallBack(String key, String returnMsg) {
        // Looks up by the concatenated key. An unknown key is ignored, a null key only prints a
        // message, and the entry is kept for later callbacks with the same key.
        if (key != null) {
            RSDKCustomFunctionListener listener = stringFunctionListenerContainer.get(key);
            if (listener != null) {
                listener.onCallBack(returnMsg);
            }
        } else {
            System.out.println("RSDKCustomFunctionListener is null");
        }
    }
}
