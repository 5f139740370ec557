package com.gh.platform.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.alibaba.fastjson.JSON;
import com.gh.core.GHApplication;
import com.gh.core.GHBaseActionV2;
import com.gh.sdk.dto.FireBaseEvent;
import com.gh.sdk.dto.GHData;
import com.gh.sdk.util.ADEvent;
import com.gh.sdk.util.GHTip;
import com.gh.sdk.util.GHToast;
import com.gh.sdk.util.ResLoader;
import com.gh.utils.LogUtil;
import com.gh.utils.ViewUtilV2;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Base of every platform screen. A screen runs in one of two ways:
 * <ul>
 * <li>proxied: the host com.gh.sdk.activity.GHSDKActivity creates it with newInstance(), calls
 * setProxy(host, params, handler) and then its public lifecycle methods; the screen draws into the
 * host and its results go to the host's Handler as Message(what=type, obj=data);</li>
 * <li>as a real activity (started directly, e.g. by GHSDKTest); results then go to
 * GHSDKTest.handlerResult.</li>
 * </ul>
 * Screens never set their layout nor create their actions: onCreate hands the screen to ViewUtilV2
 * (layout, views by field name, actions by field type, then setAction), then calls init() and
 * bindListener().
 */
public abstract class GHBaseActivity extends Activity implements View.OnClickListener, Observer {

	private static final String TEST_RESULT_CLASS = "com.gh.platform.test.GHSDKTest";

	/** the host activity when proxied, else null */
	private Activity proxyActivity;
	private Handler proxyHandler;
	private Map<String, Object> proxyParams;

	/**
	 * Called by the host before onCreate: the screen works inside the host from now on.
	 */
	public void setProxy(Activity activity, Map<String, Object> params, Handler handler) {
		this.proxyActivity = activity;
		this.proxyParams = params;
		this.proxyHandler = handler;
		if (getBaseContext() == null) {
			attachBaseContext(activity);
		}
	}

	public boolean isProxy() {
		return proxyActivity != null;
	}

	/**
	 * The activity that is on screen: the host when proxied, else this.
	 */
	public Activity getActivity() {
		return proxyActivity != null ? proxyActivity : this;
	}

	public Map<String, Object> getProxyParams() {
		return proxyParams;
	}

	public abstract void init();

	public abstract void bindListener();

	public abstract void requestSuccess(GHData data);

	public abstract void requestFail(GHData data);

	/**
	 * Screen orientation to request; -1 keeps the current one.
	 */
	public int getScreenOrientation() {
		return -1;
	}

	/**
	 * Whether a back press may close the screen.
	 */
	public boolean isBackPressed() {
		return true;
	}

	/**
	 * Whether the screen is closed by GHApplication.finishActivitys().
	 */
	public boolean isAddActivity() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (proxyActivity == null) {
			super.onCreate(savedInstanceState);
		}
		GHApplication.getInstance().init(getActivity());
		int orientation = getScreenOrientation();
		// Android 8.0 refuses an orientation for the translucent host
		if (orientation != -1 && Build.VERSION.SDK_INT != 26) {
			getActivity().setRequestedOrientation(orientation);
		}
		if (isAddActivity()) {
			GHApplication.getInstance().addActivity(getActivity());
		}
		ViewUtilV2.initAll(this);
		init();
		bindListener();
	}

	/**
	 * Called by ViewUtilV2 for every injected action: it gets this screen as context and reports
	 * to it.
	 */
	public void setAction(GHBaseActionV2 action) {
		if (action != null) {
			action.setContext(getActivity());
			action.addObserver(this);
		}
	}

	@Override
	public void update(Observable observable, Object arg) {
		GHData data = (GHData) arg;
		if (data.isSuccess()) {
			requestSuccess(data);
		} else {
			requestFail(data);
		}
	}

	public void setOnClick(View... views) {
		if (views == null) {
			return;
		}
		for (View view : views) {
			if (view != null) {
				view.setOnClickListener(this);
			}
		}
	}

	/**
	 * Sends a result to the game: to the host's Handler when proxied, else to GHSDKTest.
	 */
	public void handlerCallback(int type, String data) {
		if (proxyHandler != null) {
			Message message = proxyHandler.obtainMessage(type, data);
			proxyHandler.sendMessage(message);
			return;
		}
		try {
			Class<?> clazz = Class.forName(TEST_RESULT_CLASS);
			Object test = clazz.getMethod("getIntance").invoke(null);
			Method handlerResult = clazz.getMethod("handlerResult", int.class, String.class);
			handlerResult.invoke(test, type, data);
		} catch (Exception e) {
			LogUtil.e("handlerCallback " + type + ": " + e, e);
		}
	}

	/**
	 * Tells the game's purchase of points to Firebase (host message 17, pay event 602).
	 */
	public void handlerFirebasePayEvent(int point) {
		FireBaseEvent event = new FireBaseEvent();
		event.setEventType(602);
		event.setPoint(point);
		handlerCallback(17, JSON.toJSONString(event));
	}

	/**
	 * Tells the game's purchase to AppsFlyer and Adjust (host message 18, purchase with revenue).
	 */
	public void handlerAppsFlyerPurchaseEvent(int point) {
		Map<String, Object> eventMap = new HashMap<String, Object>();
		eventMap.put(ADEvent.REVENUE, point);
		ADEvent event = new ADEvent();
		event.setEventName(ADEvent.PURCHASE);
		event.setEventMap(eventMap);
		handlerCallback(18, JSON.toJSONString(event));
	}

	/**
	 * Tells the caller that its parameters are wrong and closes the screen.
	 */
	public void showParamsError(String msg, int code) {
		String text = ResLoader.getString(getActivity(), "gh_params_error") + " (code:" + code + ")";
		if (msg != null && msg.length() > 0) {
			text = text + "\n" + msg;
		}
		new GHTip(getActivity()).setMessageStr(text).setOnSingleListenerName("gh_confirm", new GHTip.SingleListener() {
			@Override
			public void onPositive() {
				getActivity().finish();
			}
		}).show();
	}

	public void showParamsError(int code) {
		showParamsError(null, code);
	}

	public void showToast(String resName) {
		GHToast.showFastToast(getActivity(), resName);
	}

	public void showToastForStr(String text) {
		GHToast.showToast(getActivity(), text);
	}

	// ---- lifecycle: the host calls these when proxied; as a real activity they are the framework's

	@Override
	public void onStart() {
		if (proxyActivity == null) {
			super.onStart();
		}
	}

	@Override
	public void onRestart() {
		if (proxyActivity == null) {
			super.onRestart();
		}
	}

	@Override
	public void onResume() {
		if (proxyActivity == null) {
			super.onResume();
		}
	}

	@Override
	public void onPause() {
		if (proxyActivity == null) {
			super.onPause();
		}
	}

	@Override
	public void onStop() {
		if (proxyActivity == null) {
			super.onStop();
		}
	}

	@Override
	public void onDestroy() {
		GHApplication.getInstance().removeActivity(getActivity());
		if (proxyActivity == null) {
			super.onDestroy();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (proxyActivity == null) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * When proxied the host has already asked isBackPressed() and closed itself.
	 */
	@Override
	public void onBackPressed() {
		if (proxyActivity == null && isBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (proxyActivity == null) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	// ---- Activity members that act on the host when proxied

	@Override
	public Intent getIntent() {
		return proxyActivity != null ? proxyActivity.getIntent() : super.getIntent();
	}

	@Override
	public void finish() {
		if (proxyActivity != null) {
			proxyActivity.finish();
		} else {
			super.finish();
		}
	}

	@Override
	public boolean isFinishing() {
		return proxyActivity != null ? proxyActivity.isFinishing() : super.isFinishing();
	}

	@Override
	public void startActivity(Intent intent) {
		if (proxyActivity != null) {
			proxyActivity.startActivity(intent);
		} else {
			super.startActivity(intent);
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		if (proxyActivity != null) {
			proxyActivity.startActivityForResult(intent, requestCode);
		} else {
			super.startActivityForResult(intent, requestCode);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		if (proxyActivity != null) {
			proxyActivity.setContentView(layoutResID);
		} else {
			super.setContentView(layoutResID);
		}
	}

	@Override
	public <T extends View> T findViewById(int id) {
		return proxyActivity != null ? proxyActivity.<T>findViewById(id) : super.<T>findViewById(id);
	}

	@Override
	public Window getWindow() {
		return proxyActivity != null ? proxyActivity.getWindow() : super.getWindow();
	}

	@Override
	public LayoutInflater getLayoutInflater() {
		return proxyActivity != null ? proxyActivity.getLayoutInflater() : super.getLayoutInflater();
	}

	@Override
	public Object getSystemService(String name) {
		return proxyActivity != null ? proxyActivity.getSystemService(name) : super.getSystemService(name);
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		if (proxyActivity != null) {
			proxyActivity.setRequestedOrientation(requestedOrientation);
		} else {
			super.setRequestedOrientation(requestedOrientation);
		}
	}
}
