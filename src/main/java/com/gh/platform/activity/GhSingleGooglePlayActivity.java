/*
 * Buys one Google Play item for the current server and role and reports the outcome to the caller.
 * init checks the inputs, builds an IabHelper, hands it to the injected GHGooglePayAction and
 * starts billing setup. After setup succeeds it starts an inventory query. The action's replies
 * come back to requestSuccess and requestFail, keyed by request type: 405 narrows the server's
 * item list to the wanted item, 406 launches the purchase at that item's index, 704 settles the
 * purchase and 707 resends a stored pending order. server, role and mHelper are set in init and
 * read by every later callback.
 */
package com.gh.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gh.adUtils.GHEventUtil;
import com.gh.sdk.dto.GHData;
import com.gh.platform.action.GHGooglePayAction;
import com.gh.platform.adapter.GHGooglePlayAdapter;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.dialog.GHGooglePayDialog;
import com.gh.platform.dialog.GHLoadingTips;
import com.gh.platform.dto.GHCoinStatus;
import com.gh.sdk.dto.GHGpPayItem;
import com.gh.platform.dto.GHServerInfo;
import com.gh.platform.pay.gp.GooglePayBuyCallBack;
import com.gh.platform.pay.gp.IabHelper;
import com.gh.platform.pay.gp.IabResult;
import com.gh.platform.pay.gp.Purchase;
import com.gh.platform.plugin.GHPluginActivityHelper;
import com.gh.platform.util.GHCoinUtil;
import com.gh.sdk.util.GHLog;
import com.gh.sdk.util.GHToast;
import com.gh.sdk.util.GHUtil;
import com.gh.platform.view.GHBaseActivity;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.gh.sdk.util.GHDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Single-item Google Play purchase screen: it looks up the game item passed in "proItemid" (or
 * the gameItemId of the item JSON in "GDGpPayItem"),
 * matches it against the server's item list and the Play inventory, and buys that one item. Every
 * exit reports to the caller through handlerCallback with type 3.
 */
public class GhSingleGooglePlayActivity extends GHBaseActivity implements
        GHGooglePayAction.GetGpItemListener, GHGooglePayDialog.GHGooglePayDialogListener,
        GooglePayBuyCallBack {

    /**
     * Set in init from GHAppInfo. buy, onGetItem and onRetry read it, so those calls depend on
     * init having passed its null checks.
     */
    private GHRoleIdInfo role;
    private GHServerInfo server;
    private GHGooglePlayAdapter adapter;
    private GHLoadingTips load;
    private GHGooglePayAction action;
    /**
     * Created only after the Play services check passes, and shared with the action through
     * setmHelper. onDestroy disposes it and sets it to null.
     */
    private IabHelper mHelper;
    /**
     * onDestroy disposes the helper only when this is true.
     */
    private boolean isGoogleAvailable;
    /**
     * Target game item id. Case 405 compares it ignoring case, while showPayItem looks it up as an
     * exact map key.
     */
    private String proItemid;
    /**
     * Shows the numbered error states 315, 316 and 317. onOK closes the screen with a cancel
     * callback, and onRetry asks for the server list again.
     */
    private GHGooglePayDialog dialog;
    /**
     * Last gpitems list from a 406 reply. The position given to buy is an index into this list.
     */
    private List<GHGpPayItem> items;

    @Override
    public int getScreenOrientation() {
        // Uses the pay-screen orientation from the plugin parameters.
        return GHAppInfo.getInstance().getPluginParams(getActivity()).getOrientationPay();
    }

    @Override
    public void init() {
        // Shown for the whole life of the screen. finish hides it.
        load = new GHLoadingTips(getActivity());
        load.show();

        // The extras must carry a serialized string map under PROXY_INTENT_DATA.
        HashMap<String, String> paramsMap = (HashMap<String, String>) getIntent().getExtras().getSerializable("PROXY_INTENT_DATA");
        // GHWPActivity's v3 path gives the item itself as JSON under "GDGpPayItem".
        if (!paramsMap.containsKey("proItemid") && paramsMap.containsKey("GDGpPayItem")) {
            // Example: a GDGpPayItem JSON whose gameItemId is "gem_100" sets proItemid to
            // "gem_100", and that value then goes through the same checks as a direct proItemid.
            paramsMap.put("proItemid", JSON.parseObject(paramsMap.get("GDGpPayItem"), GHGpPayItem.class).getGameItemId());
        }
        proItemid = paramsMap.get("proItemid");
        GHDebug.debug(getActivity(), "proItemid:" + proItemid);

        // This check runs after both sources have been tried. When neither key exists, the screen
        // reports error 314 and stops.
        if (!paramsMap.containsKey("proItemid")) {
            showParamsError("proItemid is null", 314);
            return;
        }

        // Missing server reports 310 and missing role reports 311. Both return before billing is
        // touched.
        server = GHAppInfo.getInstance().getServer(getActivity());
        if (server == null) {
            showParamsError("server is null", 310);
            return;
        }

        role = GHAppInfo.getInstance().getRoleInfo(getActivity());
        if (role == null) {
            showParamsError("role is null", 311);
            return;
        }

        // Each early exit above returns before this point, so mHelper and dialog stay unset on
        // those paths (action is injected before init); onDestroy and onActivityResult tolerate a
        // null mHelper.
        isGoogleAvailable = action.isGooglePlayServiceAvailable(getActivity());
        // When Play services are missing, the caller still gets a cancel callback before the
        // screen closes.
        if (!isGoogleAvailable) {
            GHToast.showToast(getActivity(), "GooglePlayServices is unavailable");
            cancelPayCallback();
            finish();
            return;
        }

        // The helper is built and given to the action before setup starts, so the action's later
        // queries and purchases use this same helper.
        mHelper = new IabHelper(getActivity());
        action.setActivity(getActivity());
        action.setOnCancelLoadingListener(this);
        action.setmHelper(mHelper);

        // The dialog is created before setup starts, so the 405 and 406 handlers can show it.
        dialog = new GHGooglePayDialog(getActivity(), this);
        // Setup finishes asynchronously, and the listener decides whether the flow continues.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

            @Override
            public void onIabSetupFinished(IabResult iabResult) {
                GHLog.log("setup IabResult:" + iabResult);
                if (iabResult.isSuccess()) {
                    GHLog.log("setup");

                    // If another billing operation is already running, the screen sends a cancel
                    // callback and closes instead of queuing a query.
                    if(mHelper.getAsyncInProgress()){
                        GHToast
                                .showToast(
                                        getActivity(),
                                        "Google Play Operating,please try again later！");

                        cancelPayCallback();
                        getActivity().finish();
                        return;
                    }

                    // Starts the inventory query. Its results arrive later through requestSuccess
                    // or requestFail.
                    action.queryInventoryAsync(true);
                } else {
                    // The setup result is written to GooglePaySetup.log before the cancel callback
                    // is sent.
                    showToast("gh_gp_init_failed");
                    GHUtil.saveErrorLog(getActivity(), "GooglePaySetup.log", iabResult.toString());
                    cancelPayCallback();
                    finish();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void bindListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void requestSuccess(GHData data) {
        // Dispatches on request type. Types that are not listed are ignored.
        int requestType = data.getRequestType();
        switch (requestType) {
            case 704:
                // The 704 data must contain code, result and isShowToast. When isShowToast is
                // false, the method returns with no callback and no finish.
                int code = (int) data.getData().get("code");
                String result = (String) data.getData().get("result");
                boolean isShowToast = (boolean) data.getData().get("isShowToast");
                if (!isShowToast) {
                    return;
                }
                // Example: code 1000 with result {"state":true,"point":100} fires the ad, Firebase
                // and AppsFlyer purchase events with 100. When state is false, only the success
                // toast is shown.
                if (code == 1000) {
                    showToast("gh_gp_pay_success");
                    boolean payState = JSON.parseObject(result).getBoolean("state");
                    int payPoint = JSON.parseObject(result).getIntValue("point");
                    if (payState) {
                        GHEventUtil.getInstance().adPurchaseEvent(this, payPoint);
                        handlerFirebasePayEvent(payPoint);
                        handlerAppsFlyerPurchaseEvent(payPoint);
                    }
                } else {
                    showToast("gh_gp_pay_failed");
                }
                // The raw result is passed on whatever the code is. GhCheckPurchaseActivity then
                // opens, and this screen closes.
                handlerCallback(3, result);
                rePay();
                finish();
                break;
            case 406:
                showPayItem(data);
                break;
            case 707:
                // 707 resends a purchase that has a stored coin status for its order id. A null
                // order id or a missing status does nothing.
                Purchase purchase = (Purchase) data.getData().get("purchase");
                String orderId = purchase.getOrderId();
                if (orderId == null) {
                    return;
                }
                GHCoinStatus status = GHCoinUtil.get(this, orderId);
                if (status != null) {
                    try {
                        JSONObject coinStatus = new JSONObject(status.getStatusData());
                        // If the stored status holds a ghOrderId, the order is paid again with the
                        // stored sv. Otherwise the coin request is resent with the stored Sku.
                        if (coinStatus.has("ghOrderId")) {
                            String ghOrderId = coinStatus.getString("ghOrderId");
                            String sv = coinStatus.getString("sv");
                            action.pay(purchase.getOriginalJson(), 1, orderId, sv, ghOrderId, false);
                            return;
                        }
                        action.reSendCoinRequest(purchase.getPurchaseState(),
                                purchase.getOriginalJson(),
                                coinStatus.getString("Sku"),
                                orderId);
                    } catch (Exception e) {
                        // Parse failures are only printed, and no callback is sent.
                        e.printStackTrace();
                    }
                }
                break;
            case 405:
                // 405 keeps only the first item whose gameItemId matches proItemid ignoring case.
                // No match shows 317, and a null or empty list shows 315.
                List<GHGpPayItem> bindingItems = (List<GHGpPayItem>) data.getData().get("items");
                if (bindingItems != null && bindingItems.size() > 0) {
                    // A missing helper reports error 312.
                    if (mHelper == null) {
                        showParamsError("mHelper", 312);
                        return;
                    }
                    List<GHGpPayItem> itemList = new ArrayList<>();
                    for (GHGpPayItem item : bindingItems) {
                        if (item.getGameItemId().equalsIgnoreCase(proItemid)) {
                            itemList.add(item);
                            break;
                        }
                    }
                    if (itemList.size() == 0) {
                        dialog.show(317);
                        return;
                    }
                    action.getGPItemList(itemList, mHelper);
                } else {
                    dialog.show(315);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void requestFail(GHData data) {
        // After 703, after 708 (which also sends a cancel callback) and after any other type, the
        // method opens the purchase check and closes the screen. 707 returns early and leaves the
        // screen open.
        int requestType = data.getRequestType();
        switch (requestType) {
            case 703:
                showToast("gh_gp_get_order_failed");
                break;
            case 707:
                return;
            case 708:
                cancelPayCallback();
                break;
            default:
                break;
        }
        rePay();
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no helper the result is dropped, and super is not called either.
        if (mHelper == null) {
            return;
        }

        // Pass on the activity result to the helper for
        // handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            GHLog.log("onActivityResult handled by IABUtil.");
        }
    }

    @Override
    public void buy(int position) {
        // Starts the purchase for the item at this index, tagged with the server code and role id.
        action.launchPurchaseFlow(position, server.getServercode(), role.getRoleId(), true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is set to null after disposal, so a later onActivityResult returns at its
        // null check.
        if (mHelper != null && isGoogleAvailable)
            mHelper.dispose();
        mHelper = null;
    }

    @Override
    public void onGetItem() {
        // Asks the server for the item list on the "android" platform. The reply is handled in
        // requestSuccess.
        action.getGHItemList(server.getServercode(), role.getRoleId(),"android");
    }

    @Override
    public void onOK() {
        // Confirming the dialog ends the flow as a cancel.
        cancelPayCallback();
        finish();
    }

    @Override
    public void onRetry() {
        // Closes the dialog and repeats the item list request with the same server and role.
        dialog.cancel();
        action.getGHItemList(server.getServercode(), role.getRoleId(),"android");
    }

    /**
     * Delegates to replenishment, which opens GhCheckPurchaseActivity through the plugin helper.
     */
    public void rePay(){
        replenishment();
    }

    public void replenishment() {
        GHPluginActivityHelper.startActivity(getActivity(), new Intent(getActivity(), GhCheckPurchaseActivity.class));
    }

    public void cancelPayCallback() {
        // Sends {"point":0,"state":false}, the same shape that case 704 reads from a result.
        HashMap data = new HashMap();
        data.put("point", 0);
        data.put("state", false);
        handlerCallback(3, JSON.toJSONString(data));
    }

    public void showPayItem(GHData data) {
        // Maps each gameItemId to its index; for a repeated id the last index wins. Example: ids
        // [a, b] with proItemid b calls buy(1). An id that is absent shows 317, and an empty or
        // null list shows 316.
        items = (List<GHGpPayItem>) data.getData().get("gpitems");

        if(items != null && items.size() > 0){
            HashMap<String, Integer> map = new HashMap<>();
            for (int i = 0; i < items.size(); i++) {
                map.put(items.get(i).getGameItemId(),i);
            }
            if(!map.keySet().contains(proItemid)){
                dialog.show(317);
                return;
            }
            buy(map.get(proItemid));
        }else{
            dialog.show(316);
        }
    }

    @Override
    public void finish() {
        // Every exit from this screen ends here, so the loading tip is closed before the activity
        // finishes.
        if (load.isShowing())
            load.cancel();
        super.finish();
    }

}
