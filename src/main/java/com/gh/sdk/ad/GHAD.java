package com.gh.sdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gh.sdk.util.GHLog;

import java.util.Map;

/**
 * Plugin-side receiver of the shell's ad and event messages (GHControler.handlerAD): 6 game event,
 * 7 role created, 8 role saved, 9 push token, 10 third-party login, 11 payment. It keeps the
 * latest push token and writes each event to the SDK log.
 */
public class GHAD {
	private Activity activity;
	private String firebaseToken;

	private Handler handlerAD = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 9 && msg.obj instanceof Map) {
				firebaseToken = String.valueOf(((Map<?, ?>) msg.obj).get("token"));
			}
			GHLog.log("GHAD event " + msg.what + ": " + (msg.obj instanceof Map ? msg.obj : ""));
		}
	};

	public GHAD(Activity activity) {
		this.activity = activity;
	}

	public Handler getHandlerAD() {
		return handlerAD;
	}

	/** The plugin does not consume the back key. */
	public Boolean onBackPressed() {
		return Boolean.FALSE;
	}
}
