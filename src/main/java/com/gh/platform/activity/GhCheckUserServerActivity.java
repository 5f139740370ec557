/*
 * Checks whether a user's chosen server can be entered and reports the outcome to the game through
 * callback type 8. init reads userId, serverCode and the optional isControlByGame flag from the
 * PROXY_INTENT_DATA map, then asks the action to check the server, whose reply arrives as request
 * type 404. Server status 1 sends the server back as extra JSON, wrapped in a result map when the
 * game is in control, and saves the user-server pair. Maintenance, other statuses, error codes and
 * network failures end in a fail callback when the game is in control, or otherwise in an error
 * tip.
 */
package com.gh.platform.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gh.sdk.dto.GHData;
import com.gh.platform.action.GHCheckUserServerAction;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.dto.GHServerInfo;
import com.gh.platform.dto.GHUserServer;
import com.gh.sdk.util.GHUtil;
import com.gh.platform.view.GHBaseActivity;
import com.gh.sdk.util.GHTip;
import com.gh.sdk.dto.Server;
import com.gh.sdk.util.ResLoader;

import java.util.HashMap;

public class GhCheckUserServerActivity
  extends GHBaseActivity
{
  private GHCheckUserServerAction mAction;
  private Activity mActivity;
  private String serverCode;
  private String userId;
  private boolean isControlByGame = false;
  
  /**
   * The tip's only button finishes the activity, so the screen stays open until the user confirms.
   */
  private void alertErrTip(String message)
  {
    new GHTip(this.mActivity).setMessageStr(message).setOnSingleListenerName("gh_confirm", new GHTip.SingleListener()
    {
      public void onPositive()
      {
        GhCheckUserServerActivity.this.mActivity.finish();
      }
    }).show();
  }
  
  /**
   * In game-controlled mode the failure goes back as a callback and the screen closes at once;
   * otherwise the user sees a tip and no callback is sent.
   */
  private void checkFailAction(String message)
  {
    if (this.isControlByGame)
    {
      handlerFailCallback(new HashMap(), message);
      this.mActivity.finish();
      return;
    }
    alertErrTip(message);
  }
  
  /**
   * Copies the platform server record field by field into the SDK Server object that is serialized
   * for the game.
   */
  private Server ghServer2Server(GHServerInfo info)
  {
    Server server = new Server();
    server.setStatus(info.getStatus());
    server.setAddress(info.getAddress());
    server.setGamecode(info.getGamecode());
    server.setPort(info.getPort());
    server.setRepairNoticeContext(info.getRepairNoticeContext());
    server.setServercode(info.getServercode());
    server.setServername(info.getServerName());
    return server;
  }
  
  /**
   * The failure payload always has isSuccess false and a null server; the key is spelled
   * "isControByGame", the same spelling the success map uses. It is serialized with fastjson and
   * sent as callback 8.
   */
  private void handlerFailCallback(HashMap<String, Object> resultMap, String failMsg)
  {
    resultMap.put("failMsg", failMsg);
    resultMap.put("isControByGame", this.isControlByGame);
    resultMap.put("isSuccess", false);
    resultMap.put("server", null);
    handlerCallback(8, JSON.toJSONString(resultMap));
  }
  
  public void bindListener() {}
  
  /**
   * Only the presence of the userId key is checked, so a null or empty userId passes. Missing keys
   * give codes 400 and 401, and an empty serverCode gives 402. isControlByGame becomes true only
   * for the string "true" in any case and otherwise stays false.
   */
  public boolean getPatams()
  {
    HashMap params = (HashMap)getIntent().getExtras().getSerializable("PROXY_INTENT_DATA");
    if (!params.containsKey("userId"))
    {
      showParamsError(400);
      return false;
    }
    if (!params.containsKey("serverCode"))
    {
      showParamsError(401);
      return false;
    }
    this.userId = ((String)params.get("userId"));
    this.serverCode = ((String)params.get("serverCode"));
    if (TextUtils.isEmpty(this.serverCode))
    {
      showParamsError("serverCode is null", 402);
      return false;
    }
    if ((params.containsKey("isControlByGame")) && (((String)params.get("isControlByGame")).equalsIgnoreCase("true"))) {
      this.isControlByGame = true;
    }
    return true;
  }
  
  public int getScreenOrientation()
  {
    return GHAppInfo.getInstance().getPluginParams(getActivity()).getOrientationLogin();
  }
  
  public void init()
  {
    this.mActivity = getActivity();
    if (!getPatams()) {
      return;
    }
    // Nothing is requested when the parameters are invalid; showParamsError handles that path.
    this.mAction.checkServer(this.mActivity, this.serverCode, this.isControlByGame);
  }
  
  public void onClick(View view) {}
  
  /**
   * Only network failures of the 404 check are handled, using the gh_network_fail text.
   */
  public void requestFail(GHData data)
  {
    int requestType = data.getRequestType();
    String failMsg = this.mAction.getString("gh_network_fail");
    if (requestType == 404) {
      checkFailAction(failMsg);
    }
  }
  
  public void requestSuccess(GHData data)
  {
    int requestType = data.getRequestType();
    int code = (Integer) data.getData().get("code");
    if (requestType == 404)
    {
      HashMap resultMap = new HashMap();
      String failMsg;
      // Code 1000 means a server record came back; any other code builds a "request fail" message
      // that ends with that code.
      if (code == 1000)
      {
        GHServerInfo info = (GHServerInfo)data.getData().get("server");
        int status = info.getStatus();
        // Status 0 means the server is under maintenance
        if (status != 0)
        {
          // Status 1 is the only status that lets the user in. Any other non-zero status gets an
          // error message built from the response code, so for status 2 the message ends with
          // 1000.
          if (status == 1)
          {
            Server server = ghServer2Server(info);
            String result;
            if (this.isControlByGame)
            {
              resultMap.put("isSuccess", true);
              resultMap.put("isControByGame", this.isControlByGame);
              // The server JSON is nested as a string value, so the game gets
              // {"isSuccess":true,"isControByGame":true,"server":"{...}"}; in plain mode the
              // callback is just the server JSON.
              resultMap.put("server", GHUtil.toExtraJson(server));
              result = JSON.toJSONString(resultMap);
            }
            else
            {
              result = GHUtil.toExtraJson(server);
            }
            handlerCallback(8, result);
            // The user-server pair is saved only for an enterable server, after the game has been
            // told.
            GHAppInfo.getInstance().saveUserServer(this.mActivity, new GHUserServer(this.userId, info));
          }
          else
          {
            String errorMsg = new StringBuffer(this.mAction.getString("gh_request_fail")).append(this.mAction.getString("gh_error_code")).append(code).toString();
            if (!this.isControlByGame) {
              // As other failures without game control: a tip that closes the screen on confirm.
              alertErrTip(errorMsg);
              return;
            }
            handlerFailCallback(new HashMap(), errorMsg);
          }
          // Reached after success and after a game-controlled failure; the plain-mode failure
          // returns above and leaves closing to the tip.
          this.mActivity.finish();
          return;
        }
        // Status 0 uses the server's repair notice as the message; a null or blank notice falls
        // back to the gh_server_maintain_wraning resource.
        failMsg = info.getRepairNoticeContext();
        if ((failMsg == null) || (failMsg.trim().equals(""))) {
          failMsg = ResLoader.getString(getActivity(), "gh_server_maintain_wraning");
        }
      }
      else
      {
        failMsg = new StringBuffer(this.mAction.getString("gh_request_fail")).append(this.mAction.getString("gh_error_code")).append(code).toString();
      }
      // Maintenance and non-1000 codes share the same failure path.
      checkFailAction(failMsg);
    }
  }
}
