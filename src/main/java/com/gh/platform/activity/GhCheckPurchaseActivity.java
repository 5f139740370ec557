/*
 * Recovers Google Play purchases whose in-game delivery did not finish. init checks the saved
 * server, the role and Play services, then sets up an IabHelper, shares it and this activity with
 * the pay action, and queries inventory once setup succeeds. Each purchase result of request type
 * 707 is matched by order id to a locally stored coin status, which decides whether to retry the
 * pay call or resend the coin request. The activity finishes when a check fails, when setup fails,
 * on onGetItem, on requestFail and after each success callback.
 */
package com.gh.platform.activity;

import android.os.Bundle;
import android.view.View;

import com.gh.sdk.dto.GHData;
import com.gh.platform.action.GHGooglePayAction;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.dialog.GHLoadingTips;
import com.gh.platform.dto.GHCoinStatus;
import com.gh.platform.dto.GHServerInfo;
import com.gh.platform.pay.gp.IabHelper;
import com.gh.platform.pay.gp.IabResult;
import com.gh.platform.pay.gp.Purchase;
import com.gh.platform.util.GHCoinUtil;
import com.gh.sdk.util.GHLog;
import com.gh.platform.view.GHBaseActivity;
import com.gh.sdk.dto.GHRoleIdInfo;

import org.json.JSONObject;

public class GhCheckPurchaseActivity
  extends GHBaseActivity
  implements GHGooglePayAction.GetGpItemListener
{
  private GHGooglePayAction action;
  private boolean isGoogleAvailable;
  private GHLoadingTips load;
  private IabHelper mHelper;
  private GHRoleIdInfo role;
  private GHServerInfo server;
  
  public void bindListener() {}
  
  public void init()
  {
    this.load = new GHLoadingTips(getActivity());
    this.load.show();
    this.server = GHAppInfo.getInstance().getServer(getActivity());
    this.role = GHAppInfo.getInstance().getRoleInfo(getActivity());
    // Server and role are both needed later by the pay flow, so each missing one stops init with
    // its own parameter error code (310, 311) before any billing setup starts.
    if (this.server == null)
    {
      showParamsError("server is null", 310);
      return;
    }
    if (this.role == null)
    {
      showParamsError("role is null", 311);
      return;
    }
    this.isGoogleAvailable = this.action.isGooglePlayServiceAvailable(getActivity());
    if (!this.isGoogleAvailable)
    {
      GHLog.log("GooglePlayServices is unavailable");
      finish();
      return;
    }
    this.mHelper = new IabHelper(getActivity());
    // The action gets the activity and helper before startSetup, because the inventory query in
    // the setup callback runs through the action and uses them.
    this.action.setActivity(this);
    this.action.setmHelper(this.mHelper);
    // Setup is asynchronous, and the inventory query starts only on a successful result; a failed
    // setup just closes the screen.
    this.mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
    {
      public void onIabSetupFinished(IabResult result)
      {
        if (result.isSuccess())
        {
          GHLog.log("setup");
          GhCheckPurchaseActivity.this.action.queryInventoryAsync(true);
          return;
        }
        GhCheckPurchaseActivity.this.finish();
      }
    });
  }
  
  public void onClick(View view) {}
  
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
  }
  
  public void onGetItem()
  {
    finish();
  }
  
  public void requestFail(GHData data)
  {
    finish();
  }
  
  public void requestSuccess(GHData data)
  {
    // Only request type 707 carries a purchase; any other type skips to the finish below.
    if (data.getRequestType() == 707)
    {
      Purchase purchase = (Purchase)data.getData().get("purchase");
      String orderId = purchase.getOrderId();
      // A purchase without an order id returns early and does not reach the finish call below.
      if (orderId == null) {
        return;
      }
      // The stored status is keyed by the Google order id; a null status means nothing was
      // recorded for this purchase, so nothing is retried.
      GHCoinStatus status = GHCoinUtil.get(this, orderId);
      if (status != null) {
        try
        {
          JSONObject statusJson = new JSONObject(status.getStatusData());
          // A stored ghOrderId means a platform order already exists, so pay is retried with the
          // saved sv and ghOrderId; otherwise the coin request is resent with the purchase state
          // and the saved Sku.
          if (statusJson.has("ghOrderId"))
          {
            String ghOrderId = statusJson.getString("ghOrderId");
            String sv = statusJson.getString("sv");
            this.action.pay(purchase.getOriginalJson(), 1, orderId, sv, ghOrderId, false);
          }
          else
          {
            this.action.reSendCoinRequest(purchase.getPurchaseState(), purchase.getOriginalJson(), statusJson.getString("Sku"), orderId);
          }
        }
        catch (Exception e)
        {
          // Unparsable status data, or a missing sv or Sku key (getString throws), closes the
          // screen.
          finish();
          e.printStackTrace();
        }
      }
    }
    // Runs after each 707 branch and for every other request type, right after the retry call has
    // been started.
    finish();
  }
}
