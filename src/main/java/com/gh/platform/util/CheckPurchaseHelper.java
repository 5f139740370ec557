/*
 * Reprocesses Google Play purchases the device still owns, using the payment data cached on the
 * device. Construction runs init, which reads server and role info from GHAppInfo and stops early
 * if either is missing or Google Play services are unavailable. Otherwise it builds an IabHelper,
 * wires it into a GHGooglePayAction, registers this object as that action's observer, and queries
 * the inventory once setup succeeds. Inventory results come back through update(). For each
 * reported purchase, the cached GHCoinStatus for its order ID decides whether to call pay with the
 * cached ghOrderId and sv, or reSendCoinRequest with the cached Sku.
 */
package com.gh.platform.util;

import android.content.Context;

import com.gh.sdk.dto.GHData;
import com.gh.platform.action.GHGooglePayAction;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.dto.GHCoinStatus;
import com.gh.platform.dto.GHServerInfo;
import com.gh.platform.pay.gp.IabHelper;
import com.gh.platform.pay.gp.IabResult;
import com.gh.platform.pay.gp.Purchase;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.gh.sdk.util.GHLog;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class CheckPurchaseHelper implements GHGooglePayAction.GetGpItemListener, Observer {

    /**
     * Created only after both server and role info are found; it stays null when init returns
     * early.
     */
    private GHGooglePayAction action;
    private Context activity;
    /**
     * Non-null only when Google Play services were reported available; the same instance is handed
     * to action through setmHelper.
     */
    private IabHelper mHelper;
    private boolean isGoogleAvailable;
    private GHServerInfo server;
    private GHRoleIdInfo role;

    public CheckPurchaseHelper(Context activity) {
        this.activity = activity;
        // All wiring happens once, here. If server or role info is not stored yet at construction,
        // this instance never registers and never queries.
        init(activity);
    }

    /** HYSDK.checkPurchase's form; every owned purchase is consumed and re-sent either way. */
    public CheckPurchaseHelper(Context activity, Boolean cumsume) {
        this(activity);
    }

    public void init(Context context) {
        server = GHAppInfo.getInstance().getServer(context);
        role = GHAppInfo.getInstance().getRoleInfo(context);
        // Both early returns come before addObserver, so update() is never reached for this
        // instance when server or role info is missing.
        if (server == null) {
            return;
        }
        if (role == null) {
            return;
        }
        action = new GHGooglePayAction(context);
        isGoogleAvailable = action.isGooglePlayServiceAvailable(context);
        if (!isGoogleAvailable) {
            return;
        }
        mHelper = new IabHelper(context);
        action.setContext(context);
        // Registration comes before startSetup, so results from the asynchronous inventory query
        // started in the callback can reach update().
        action.addObserver(this);
        action.setmHelper(mHelper);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

            @Override
            public void onIabSetupFinished(IabResult result) {
                // A failed setup ends the flow without logging, and no inventory query is made.
                if (result.isSuccess()) {
                    GHLog.log("setup");
                    action.queryInventoryAsync(true);
                }
            }
        });
    }

    @Override
    public void onGetItem() {
    }

    @Override
    public void update(Observable observable, Object data) {
        // Assumes every notification carries a GHData; any other payload throws ClassCastException
        // here.
        GHData ghData = (GHData) data;
        if (ghData.isSuccess()) {
            switch (ghData.getRequestType()) {
                // Only this request type is handled. Other types, and results whose isSuccess() is
                // false, are ignored.
                case 707:
                    Purchase purchase = (Purchase) ghData.getData().get("purchase");
                    String OrderId = purchase.getOrderId();
                    if (OrderId == null) {
                        return;
                    }
                    // The locally cached record, keyed by the Google order ID, picks the path.
                    // With no record, nothing is sent for this purchase.
                    GHCoinStatus localCoinStatus = GHCoinUtil.get(activity, OrderId);
                    if (localCoinStatus != null) {
                        try {
                            // The status data is parsed directly as JSON. A parse error or a
                            // missing "sv" or "Sku" key lands in the catch, and this purchase is
                            // skipped.
                            JSONObject intent = new JSONObject(localCoinStatus.getStatusData());
                            if (intent.has("ghOrderId")) {
                                String ghOrderId = intent.getString("ghOrderId");
                                String sv = intent.getString("sv");
                                //有缓存的情况下
                                action.pay(purchase.getOriginalJson(), 1, OrderId, sv, ghOrderId, false);
                            } else {
                                //没有缓存的情况下
                                action.reSendCoinRequest(purchase.getPurchaseState(), purchase.getOriginalJson(),
                                        intent.getString("Sku"), OrderId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    break;
                default:
                    break;
            }
        }

    }

}
