/*
 * Works out which game server a logged-in user should enter and reports it to a listener. Callers
 * use getServer, then bindListener, then builder, which asks GHAppoitServerAction for an appointed
 * server. The action reports back through update, because the constructor registers this object as
 * its observer. A result with code 1000 and a Server goes straight to the listener. Otherwise
 * changeServer either opens GhServerActivity for a manual choice or, when the config does not give
 * server control to GH, hands the listener an empty Server.
 */
package com.gh.platform.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gh.core.GHApplication;
import com.gh.sdk.dto.GHData;
import com.gh.platform.action.GHAppoitServerAction;
import com.gh.platform.activity.GhServerActivity;
import com.gh.platform.listener.GHLoginGetServerListener;
import com.gh.platform.plugin.GHPluginActivityHelper;
import com.gh.sdk.GHLib;
import com.gh.sdk.dto.Server;
import com.gh.sdk.dto.User;
import com.gh.sdk.util.GHUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class GHLoginGetServer implements Observer  {
	private GHAppoitServerAction mGHAppoitServerAction;
	private GHLoginGetServerListener mGHLoginGetServerListener;
	private Activity context;
	private User user;
	
	public GHLoginGetServer(Activity context, User user) {
		this.context = context;
		this.user = user;
		this.mGHAppoitServerAction = new GHAppoitServerAction(context);
		this.mGHAppoitServerAction.setContext(context);
		this.mGHAppoitServerAction.addObserver(this);
	}
	
	public static GHLoginGetServer getServer(Activity context, User user) {
		return new GHLoginGetServer(context, user);
	}
	
	/**
	 * Must be called before builder: if no listener is bound when update runs, the result is
	 * dropped.
	 */
	public GHLoginGetServer bindListener(GHLoginGetServerListener mGHLoginGetServerListener) {
		this.mGHLoginGetServerListener = mGHLoginGetServerListener;
		return this;
	}
	
	public void builder() {
		this.mGHAppoitServerAction.appoitServer();
	}
	
	public void changeServer() {
		if (GHLib.getInstance().getConfigSP(context).getServerControlByGH()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(GHConfig.GH_VALUE_USER, GHUtil.toExtraJson(GHConfig.GH_VALUE_USER, user));
			Intent intent = new Intent(context, GhServerActivity.class);
			Bundle bundle = new Bundle();
			// The user is converted to JSON and stored in a map under GH_VALUE_USER, and the map
			// goes into the bundle under PROXY_INTENT_DATA for the plugin activity helper.
			bundle.putSerializable("PROXY_INTENT_DATA", (Serializable) map);
			intent.putExtras(bundle);
			GHPluginActivityHelper.startActivity(context, intent);
		} else {
			if (mGHLoginGetServerListener != null)
				mGHLoginGetServerListener.onLoginGetServer(user, new Server());
		}
	}
	
	@Override
	public void update(Observable observable, Object data) {
		GHData dto = (GHData) data;
		Server server = null;
		// server is assigned inside the condition, so it is read only after the success flag and
		// the code 1000 check pass; a null server falls through to changeServer.
		if (dto.isSuccess() && ((Integer) dto.getData().get(GHConfig.GH_VALUE_CODE) == 1000)
				&& (server = (Server) dto.getData().get(GHConfig.GH_VALUE_SERVER)) != null) {
			if (mGHLoginGetServerListener != null)
				mGHLoginGetServerListener.onLoginGetServer(user, server);
		} else {
			changeServer();
		}
		// Runs on every result, whether it succeeded or fell back, after the listener call or the
		// activity launch.
		GHApplication.getInstance().finishActivitys();
	}
}
