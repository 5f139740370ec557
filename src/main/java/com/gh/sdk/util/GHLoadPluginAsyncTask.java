package com.gh.sdk.util;

import android.os.Handler;
import android.os.Looper;

import com.gh.sdk.dto.PluginLoaderInfo;
import com.gh.sdk.plugin.GHPluginLoader;

import java.io.File;

/**
 * Loads the installed plugin (GHPluginLoader.loadApk) off the main thread and reports on the main
 * thread: status 0 when done, -1 with the failure's message otherwise.
 */
public class GHLoadPluginAsyncTask extends Thread {

	public interface GHLoadPluginCallback {
		void onLoadPlugin(PluginLoaderInfo info, int status, boolean isCopy);
	}

	private File file;
	private boolean isCopy;
	private GHLoadPluginCallback callback;

	public GHLoadPluginAsyncTask(File file, boolean isCopy, GHLoadPluginCallback callback) {
		this.file = file;
		this.isCopy = isCopy;
		this.callback = callback;
	}

	@Override
	public void run() {
		final PluginLoaderInfo info = new PluginLoaderInfo();
		try {
			info.setDone(GHPluginLoader.getInstance().loadApk(file) != null);
		} catch (Exception e) {
			e.printStackTrace();
			info.setDone(false);
			info.setMsg(String.valueOf(e));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onLoadPlugin(info, info.isDone() ? 0 : -1, isCopy);
			}
		});
	}
}
