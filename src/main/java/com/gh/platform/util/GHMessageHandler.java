package com.gh.platform.util;

import android.os.Handler;
import android.os.Message;

/**
 * Lets the system message screen tell the member center which message was read: what=1,
 * obj=index of the message in the list.
 */
public class GHMessageHandler {

	private static GHMessageHandler instance;
	private Handler handler;

	public static synchronized GHMessageHandler getInstance() {
		if (instance == null) {
			instance = new GHMessageHandler();
		}
		return instance;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void sendMessageRead(int index) {
		if (handler != null) {
			Message msg = handler.obtainMessage(1, index);
			handler.sendMessage(msg);
		}
	}
}
