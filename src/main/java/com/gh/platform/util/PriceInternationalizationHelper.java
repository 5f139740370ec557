/*
 * Builds the localized price list in two asynchronous steps. Once the Play billing helper has set
 * up, the pay action fetches the GH item list, and its answer arrives in update because this
 * object observes the action. update then asks Play for those SKUs' details and sends the merged
 * list in one message.
 */
package com.gh.platform.util;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gh.platform.action.GHGooglePayAction;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.dto.GHServerInfo;
import com.gh.platform.pay.gp.IabHelper;
import com.gh.platform.pay.gp.IabResult;
import com.gh.platform.pay.gp.Inventory;
import com.gh.sdk.dto.GHData;
import com.gh.sdk.dto.GHGpPayItem;
import com.gh.sdk.dto.GHRoleIdInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * HYSDK.getInternationalProductList: the game's items on the GH server (for the player's server
 * and role) with the price Google Play shows for each in the player's country. The list (a JSON
 * array of the items, each with "price") goes to the handler as what 21; without server, role,
 * Play or an answer it is null.
 */
public class PriceInternationalizationHelper implements Observer {

    private final Handler handler;
    private GHGooglePayAction action;
    private IabHelper mHelper;

    public PriceInternationalizationHelper(Context context, Handler handler) {
        this.handler = handler;
        GHServerInfo server = GHAppInfo.getInstance().getServer(context);
        final GHRoleIdInfo role = GHAppInfo.getInstance().getRoleInfo(context);
        action = new GHGooglePayAction(context);
        // Checked before any observer or helper exists, so an early null answer leaves update
        // unregistered and mHelper null.
        if (server == null || role == null || !action.isGooglePlayServiceAvailable(context)) {
            send(null);
            return;
        }
        final String serverCode = server.getServercode();
        mHelper = new IabHelper(context);
        action.setContext(context);
        action.addObserver(this);
        action.setmHelper(mHelper);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    // The item list answer comes back through update as request type 405.
                    action.getGHItemList(serverCode, role.getRoleId(), "android");
                } else {
                    send(null);
                }
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        GHData ghData = (GHData) data;
        // The action may report other requests; only the item list is handled here.
        if (ghData.getRequestType() != 405) {
            return;
        }
        // A failed request and a missing "items" entry both end as a null list.
        final List<GHGpPayItem> items = ghData.isSuccess() ? (List<GHGpPayItem>) ghData.getData().get("items") : null;
        if (items == null) {
            send(null);
            return;
        }
        List<String> skus = new ArrayList<String>();
        for (GHGpPayItem item : items) {
            skus.add(item.getProductid());
        }
        // true asks Play for SKU details as well as purchases; the price comes from those details.
        mHelper.queryInventoryAsync(true, skus, new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                if (result.isFailure()) {
                    send(null);
                    return;
                }
                JSONArray list = new JSONArray();
                for (GHGpPayItem item : items) {
                    String details = inventory.getSkuDetails(item.getProductid());
                    // Items Play does not know are left out. With items A and B and details only
                    // for A, the array holds one entry, A plus its price; if Play knows none of
                    // them, the message carries "[]" rather than null.
                    if (details != null) {
                        JSONObject entry = (JSONObject) JSON.toJSON(item);
                        entry.put("price", JSON.parseObject(details).getString("price"));
                        list.add(entry);
                    }
                }
                send(list.toJSONString());
            }
        });
    }

    private void send(String list) {
        // Posted to the handler, so the caller gets the answer on the handler's thread whichever
        // step ends the work.
        handler.obtainMessage(21, list).sendToTarget();
    }
}
