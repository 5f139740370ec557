/*
 * Customer service hub that links to support email, online support, a Google wallet help dialog
 * and top-up error recovery. init reads the saved login status and the current server code, shows
 * online support only to logged-in users and email only to others, and logs an open event. onClick
 * routes each entry: online support gets the server code through the PROXY_INTENT_DATA map, and
 * top-up errors open GhCheckPurchaseActivity through the plugin helper.
 */
package com.gh.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gh.sdk.dto.GHData;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHEventType;
import com.gh.platform.dialog.GoogleWalletHelperDialog;
import com.gh.platform.dto.GHServerInfo;
import com.gh.platform.plugin.GHPluginActivityHelper;
import com.gh.sdk.util.GHLog;
import com.gh.platform.view.GHBaseActivity;
import com.gh.sdk.sp.GHConfigSharedPreferences;
import com.gh.sdk.util.ResLoader;
import com.gh.view.GHFixHelper;
import com.gh.sdk.view.GHFixLinearLayout;

import java.util.HashMap;

public class GhCsCenterActivity
  extends GHBaseActivity
{
  private GHFixLinearLayout gh_email;
  private GHFixLinearLayout gh_gp_hlper;
  private Button gh_header_back;
  private TextView gh_header_title;
  private GHFixLinearLayout gh_online;
  private GHFixLinearLayout gh_top_up_error;
  private boolean loginStatus;
  private Activity mActivity;
  private String serverCode;
  
  private String getString(String key)
  {
    return ResLoader.getString(this.mActivity, key);
  }
  
  public void bindListener()
  {
    // All five entries share one click handler, which matches the clicked view by identity.
    setOnClick(new View[] { this.gh_email, this.gh_online, this.gh_header_back, this.gh_gp_hlper, this.gh_top_up_error });
  }
  
  public void init()
  {
    // serverCode stays null when no server is saved, and the online entry then passes that null
    // on.
    this.loginStatus = new GHConfigSharedPreferences(getActivity()).getLoginStatus();
    GHServerInfo server = GHAppInfo.getInstance().getServer(getActivity());
    if (server != null) {
      this.serverCode = server.getServercode();
    }
    this.mActivity = getActivity();
    this.gh_header_title.setText(getString("gh_cs_center"));
    System.out.println("----loginStatus---" + this.loginStatus);
    if (this.loginStatus)
    {
      this.gh_email.setVisibility(View.GONE);
      // With email hidden, the remaining online entry gets a 1.0 left margin applied through
      // GHFixHelper in SCREEN mode.
      GHFixHelper.on(this.gh_online).setMarginLeft(1.0F).builder(GHFixHelper.ViewType.SCREEN);
    }
    else
    {
      this.gh_online.setVisibility(View.GONE);
    }
    // The open-support event is logged on every init, whatever the login state.
    GHLog.addLogEvent(this.mActivity, GHEventType.GH_EVENT_TYPE_OPEN_CS);
  }
  
  public void onClick(View view)
  {
    if (view == this.gh_email)
    {
      startActivity(new Intent(this.mActivity, GhCsEmailActivity.class));
      return;
    }
    if (view == this.gh_online)
    {
      HashMap params = new HashMap();
      params.put("serverCode", this.serverCode);
      Intent intent = new Intent(this.mActivity, GhCsOnlineActivity.class);
      // The map goes under the same PROXY_INTENT_DATA key that GhCsOnlineActivity reads its
      // serverCode from.
      intent.putExtra("PROXY_INTENT_DATA", params);
      startActivity(intent);
      return;
    }
    if (view == this.gh_header_back)
    {
      this.mActivity.finish();
      return;
    }
    if (view == this.gh_gp_hlper)
    {
      new GoogleWalletHelperDialog(getActivity()).show();
      return;
    }
    if (view == this.gh_top_up_error) {
      // The purchase check is started through the plugin helper, unlike the other entries, which
      // use startActivity directly.
      GHPluginActivityHelper.startActivity(getActivity(), new Intent(getActivity(), GhCheckPurchaseActivity.class));
    }
  }
  
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
  }
  
  public void requestFail(GHData data) {}
  
  public void requestSuccess(GHData data) {}
}
