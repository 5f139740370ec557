/*
 * Requests the region list (request 401) and fills the left list with it. Picking a region fills
 * the right list with that region's server names. Picking a server builds a Server from it and
 * returns it. mServers always holds the list shown on the right, so a click position indexes it
 * directly. Whether the result is a login (1) or a server change (2) depends only on whether a
 * user came with the intent.
 */
package com.gh.platform.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.gh.sdk.dto.GHData;
import com.gh.platform.action.GHServerListAction;
import com.gh.platform.adapter.GHServiceScopeAdapter;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.dto.GHServerInfo;
import com.gh.platform.dto.GHServiceScopeInfo;
import com.gh.sdk.util.GHUtil;
import com.gh.platform.view.GHBaseActivity;
import com.gh.sdk.dto.GHLoginInfo;
import com.gh.sdk.dto.Server;
import com.gh.sdk.dto.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择服务器: regions on one side, the servers of the chosen region on the other. Opened after a
 * login without an appointed server (extra "user"), the pick completes the login (callback 1);
 * opened by the game to change server, the pick is callback 2.
 */
public class GhServerActivity extends GHBaseActivity implements AdapterView.OnItemClickListener {

	private GHServerListAction mAction;

	private ListView gh_scope_list;
	private ListView gh_server_list;

	private GHServiceScopeAdapter mScopeAdapter;
	/**
	 * Set only by a successful 401 reply. Region clicks read it, and they are only possible after
	 * the adapter built from it is set.
	 */
	private List<GHServiceScopeInfo> mScopes;
	/**
	 * Never null once servers are shown, so positions in the right list index straight into it.
	 */
	private List<GHServerInfo> mServers;
	/**
	 * Non-null only when the screen is opened from login; chooseServer uses it to pick the
	 * callback type.
	 */
	private User user;

	@Override
	public int getScreenOrientation() {
		return GHAppInfo.getInstance().getPluginParams(getActivity()).getOrientationLogin();
	}

	@Override
	public void init() {
		// The extras can be absent, so they are checked before the serializable is read.
		Serializable params = getIntent().getExtras() != null
				? getIntent().getExtras().getSerializable("PROXY_INTENT_DATA") : null;
		if (params instanceof Map && ((Map) params).get("user") != null) {
			// The user value is a JSON string. Its user field is read as JSON text and parsed a
			// second time into a User.
			String userJson = JSON.parseObject((String) ((Map) params).get("user")).getString("user");
			user = JSON.parseObject(userJson, User.class);
		}
		// In both cases a logged-in user must already be saved. Without one the screen shows a
		// parameter error and makes no request.
		if (GHAppInfo.getInstance().getUserInfo(getActivity()) == null) {
			showParamsError("user is null", 400);
			return;
		}
		mAction.getServerList();
	}

	@Override
	public void bindListener() {
		gh_scope_list.setOnItemClickListener(this);
		gh_server_list.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == gh_scope_list) {
			// The chosen region is marked in the left list before the right list is rebuilt.
			mScopeAdapter.refreshList(position);
			showServers(position);
		} else if (parent == gh_server_list) {
			chooseServer(mServers.get(position));
		}
	}

	private void showServers(int position) {
		mServers = mScopes.get(position).getServers();
		// A region with no servers gets an empty list, so the right list clears instead of
		// failing.
		if (mServers == null) {
			mServers = new ArrayList<GHServerInfo>();
		}
		List<String> names = new ArrayList<String>();
		for (GHServerInfo info : mServers) {
			names.add(info.getServerName());
		}
		gh_server_list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
	}

	/**
	 * Copies each field the game receives from the list entry into the SDK's Server type.
	 */
	private void chooseServer(GHServerInfo info) {
		Server server = new Server();
		server.setServercode(info.getServercode());
		server.setServername(info.getServerName());
		server.setStatus(info.getStatus());
		server.setPort(info.getPort());
		server.setAddress(info.getAddress());
		server.setGamecode(info.getGamecode());
		server.setRepairNoticeContext(info.getRepairNoticeContext());
		if (user != null) {
			GHLoginInfo loginInfo = new GHLoginInfo();
			loginInfo.setUser(user);
			loginInfo.setServer(server);
			handlerCallback(1, JSON.toJSONString(loginInfo));
		} else {
			handlerCallback(2, GHUtil.toExtraJson(server));
		}
		finish();
	}

	@Override
	public void requestSuccess(GHData data) {
		int code = (Integer) data.getData().get("code");
		// Any other reply, a failed 401 included, shows the server's message.
		if (data.getRequestType() == 401 && code == 1000) {
			mScopes = (List<GHServiceScopeInfo>) data.getData().get("data");
			mScopeAdapter = new GHServiceScopeAdapter(mScopes, getActivity());
			gh_scope_list.setAdapter(mScopeAdapter);
			// The first region's servers are shown at once. With no regions the right list stays
			// empty.
			if (mScopes.size() > 0) {
				showServers(0);
			}
		} else {
			showToastForStr(data.getMessage());
		}
	}

	@Override
	public void requestFail(GHData data) {
		showToast("gh_network_fail");
	}
}
