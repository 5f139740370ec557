package com.gh.sdk.dto;

/**
 * Outcome of loading the plugin: done, or the message of what failed.
 */
public class PluginLoaderInfo {
	private boolean done;
	private String msg;

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "PluginLoaderInfo{" + "done=" + done + ", " + "msg=" + msg + "}";
	}
}
