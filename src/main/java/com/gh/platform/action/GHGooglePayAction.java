/*
 * Drives a Google Play in-app purchase through the platform's servers. launchPurchaseFlow posts an
 * order request (code 703), and its response in nativeJsonRequestHandler stores the returned order
 * id and server code in shared preferences and opens the Play purchase flow. The purchase listener
 * consumes the purchase, and the consume listener posts the receipt with pay (code 704).
 * queryInventoryAsync consumes every owned purchase and reports each one as 707, and failed
 * delivery requests start GHCoinAction. Before buying, callers must set mHelper and the activity,
 * run init, and fill gpitems through getGPItemList; results return through the shared map and
 * changedNativeData codes.
 */
package com.gh.platform.action;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.gh.core.GHPostBean;
import com.gh.ghinfo.GHInfo;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.constant.GHEventType;
import com.gh.sdk.dto.GHGpPayItem;
import com.gh.platform.dto.GHServerInfo;
import com.gh.platform.pay.gp.Base64;
import com.gh.platform.pay.gp.IabHelper;
import com.gh.platform.pay.gp.IabResult;
import com.gh.platform.pay.gp.Inventory;
import com.gh.platform.pay.gp.Purchase;
import com.gh.platform.util.GHCoinUtil;
import com.gh.platform.util.GHConfig;
import com.gh.platform.util.GHDataSharedPreferences;
import com.gh.sdk.util.GHLog;
import com.gh.sdk.util.GHTimeUtil;
import com.gh.sdk.util.GHToast;
import com.gh.sdk.util.MD5;
import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 1.获取GP商品 2.向GH请求获取订单ID 3.GP支付 4.向GH请求发货 失败-补发
 * 6.补发
 *
 */
public class GHGooglePayAction extends GHAction {
    /**
     * Billing helper supplied by setmHelper; every query, consume and launch goes through it, so
     * it must be set before any of them.
     */
    private IabHelper mHelper;
    private Activity activity;
    /**
     * Items that can be bought. getGPItemList replaces this list and the inventory callback
     * narrows it to items Play knows, so launchPurchaseFlow's index refers to the filtered list.
     */
    private List<GHGpPayItem> gpitems;
    private String serverCode;

    /**
     * Order id from the latest 703 response, sent back with the receipt in pay. It stays empty
     * until an order response arrives.
     */
    private String odrerId = "";

    private GetGpItemListener getGpItemListener;
    /**
     * When true, the multi-consume callback and the inventory-failure branch call
     * getGpItemListener. It is set by queryInventoryAsync or setStartConsume.
     */
    private boolean isStartConsume;
    private GHDataSharedPreferences efunfunDataSharedPreferences;

    /**
     * When false, purchases are not saved through GHCoinUtil and the multi-consume callback
     * returns before reporting purchases. launchPurchaseFlow overwrites it on each purchase.
     */
    private boolean isPayNormal = true;
    /**
     * Stored by pay and copied into map on both the 704 response and a 704 failure, so receivers
     * of either result get the same flag.
     */
    private boolean isShowToast;

    /**
     * Handles SKU queries from getGPItemList and getGPItemSingle. On success it keeps only items
     * whose product id has SKU details; for example, three configured items with two known to Play
     * leave gpitems with two. The list goes into map and the log only when it is not empty. Code
     * 406 is reported as true in every case, even after a failed query.
     */
    IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {

        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            GHLog.log(result);
            GHLog.log(result.isFailure());
            if (!result.isFailure()) {
                List<GHGpPayItem> gpGPItems = new ArrayList<GHGpPayItem>();
                for (GHGpPayItem item : gpitems) {
                    if (inventory.getSkuDetails(item.getProductid()) != null) {
                        gpGPItems.add(item);
                    }
                }
                gpitems = gpGPItems;
                if (gpitems.size() > 0) {
                    map.put("gpitems", gpitems);

                    HashMap<String, Object> logMap = new HashMap<String, Object>();
                    logMap.put("gpitems", gpitems);
                    handlerLogEvent(GHEventType.GH_EVEVT_TYPE_GET_GP_ITEM_LIST_SUCCESS, logMap);
                }
            }
            changedNativeData(406, true);
        }
    };

    /**
     * Saves the purchase with flag true before it is consumed, when isPayNormal is set. An
     * "already owned" result reruns the inventory query without notifying the listener, so the
     * earlier purchase is consumed by mGotInventoryListener. A success consumes the new purchase.
     * Any other result ends loading and reports 708 as false.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (purchase != null) {
                if (isPayNormal) {
                    GHCoinUtil.save(context, purchase, true, null);
                }
            }

            if (result.isAlready()) { // 购买成功 ，但未发货
                handlerShowLoading();
                queryInventoryAsync(false);
            } else if (result.isSuccess()) { // 购买成功
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("gpOrderid", purchase.getOrderId());
                handlerLogEvent(GHEventType.GH_EVENT_TYPE_PURCHASE_SUCCESS, map);
                handlerShowLoading();
                consumeAsync(purchase);
            } else {
                handlerCancelLoading();
                changedNativeData(708, false);
            }

        }

    };

    /**
     * Saves the purchase again, with flag false and the order data stored in shared preferences by
     * the 703 handler. On success it posts the receipt through pay with sdkStatus 1, the current
     * odrerId and isShowToast true. On failure it cancels loading and shows the helper's message.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {

        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (purchase != null) {
                if (isPayNormal) {
                    GHCoinUtil.save(context, purchase, false, efunfunDataSharedPreferences.get());
                }
            }

            if (result.isSuccess()) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("gpOrderid", purchase.getOrderId());
                handlerLogEvent(GHEventType.GH_EVEVT_TYPE_GH_CONSUME_SUCCESS, map);
                pay(purchase.getOriginalJson(), 1, purchase.getOrderId(), serverCode, odrerId, true);
            } else {
                handlerCancelLoading();
                GHToast.showFastToast(context, result.getMessage());
            }

        }
    };

    private int index = 0;

    /**
     * Runs after consumeAllAsync and always cancels loading first. An empty list starts a resend
     * and reports 707 as false. Otherwise each purchase is saved, put in map under "purchase" and
     * reported as 707 true, one after another. Each pass overwrites the same key, and the
     * one-second sleep blocks the callback's thread per purchase, so three purchases take about
     * three seconds.
     */
    IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {

        @Override
        public void onConsumeMultiFinished(List<Purchase> purclist, List<IabResult> results) {
            handlerCancelLoading();
            if (isStartConsume && getGpItemListener != null) {
                getGpItemListener.onGetItem();
            }
            if (!isPayNormal) {
                return;
            }

            if (purclist.size() == 0) {
                handlerReSendCoin();
                changedNativeData(707, false);
            }

            Map<String, String> dataMap = efunfunDataSharedPreferences.get();
            for (Purchase purchase : purclist) {
                if (purchase != null) {
                    GHCoinUtil.save(context, purchase, false, dataMap);
                }
                map.put("purchase", purchase);
                changedNativeData(707, true);
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    };

    /**
     * Result of queryInventoryAsync. A failure ends loading and notifies the listener when
     * isStartConsume is set. A success passes every owned purchase to consumeAllAsync, whose
     * callback does the reporting.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            if (result.isFailure()) {
                handlerCancelLoading();
                if (isStartConsume && getGpItemListener != null) {
                    getGpItemListener.onGetItem();
                }
            } else {
                List<Purchase> allpPurchases = inv.getAllPurchase();
                consumeAllAsync(allpPurchases);
            }
        }
    };

    public GHGooglePayAction(Context context) {
        super(context);
    }

    public void consumeAllAsync(List<Purchase> arrayPurchase) {
        mHelper.consumeAsync(arrayPurchase, mConsumeMultiFinishedListener);
    }

    public void consumeAsync(Purchase purchase) {
        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
    }

    /**
     * Returns null when no user is stored, and the caller then sends nothing. The signature is the
     * MD5 of the fields joined in a fixed order and ending with GHConfig.LOGIN_KEY, so reordering
     * or adding a field changes it. proItemid is added only when non-null and is not part of the
     * signature.
     */
    private HashMap<String, String> getGHItemBodyMap(String serverCode, String roleid, String channel, String proItemid) {
        GHInfoUser user = GHAppInfo.getInstance().getUserInfo(context);
        if (user == null) {
            return null;
        }
        String sessionid = user.getSessionid();
        String token = user.getToken();
        String gamecode = GHAppInfo.getInstance().getGameCode(context);
        String language = GHAppInfo.getInstance().getLanguage(context);
        String timestamp = GHTimeUtil.getTimestamp();
        String version = GHAppInfo.getInstance().getVersion(context);
        String platform = GHAppInfo.getInstance().getPlatform(context);
        String signatrue = MD5.getMD5(sessionid + token + gamecode + serverCode + version + language + platform + "android" + channel + timestamp + GHConfig.LOGIN_KEY);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("gamecode", gamecode);
        map.put("sessionid", sessionid);
        map.put("token", token);
        map.put("language", language);
        map.put("version", version);
        map.put("servercode", serverCode);
        map.put("roleid", roleid);
        map.put("platform", platform);
        map.put("comefrom", "android");
        map.put("channel", channel);
        map.put("timestamp", timestamp);
        map.put("signature", signatrue);
        if (proItemid != null) {
            map.put("proItemid", proItemid);
        }
        return map;

    }

    /**
     * Posted as code 405. jsonRequestHandle parses a successful reply into map under "items".
     */
    public void getGHItemList(String serverCode, String roleid, String channel) {
        HashMap<String, String> map = getGHItemBodyMap(serverCode, roleid, channel, null);
        if (map == null) {
            return;
        }
        GHPostBean bean = new GHPostBean("https://data.gamesdk.example/item/get/itemList", 405, map);
        jsonRequest(bean);
    }

    /**
     * Collects the product id of each item and asks the helper for inventory with SKU details for
     * those ids. The mHelper parameter shadows the field and is the helper used here.
     */
    public void getGPItemList(List<GHGpPayItem> gpitems, IabHelper mHelper) {
        this.gpitems = gpitems;

        List<String> skus = new ArrayList<String>();
        for (GHGpPayItem info : this.gpitems) {
            skus.add(info.getProductid());
        }

        mHelper.queryInventoryAsync(true, skus, mQueryFinishedListener);
    }

    /**
     * Uses the same listener as getGPItemList, so its filtering works on whatever gpitems is
     * already set.
     */
    public void getGPItemSingle(IabHelper mHelper) {
        mHelper.queryInventoryAsync(mQueryFinishedListener);
    }

    private String proItemid;

    /**
     * Always sends the request with the channel "android".
     */
    public void getSingleGHItem(String serverCode, String roleid, String proItemid) {
        this.proItemid = proItemid;
        getGHItemList(serverCode, roleid, "android");
    }

    /**
     * Started when a 704 or 706 request fails and when a multi-consume finds no purchases.
     */
    public void handlerReSendCoin() {
        GHCoinAction action = new GHCoinAction(context);
        action.setContext(context);
        action.start();
    }

    @Override
    public void init() {
        super.init();
        efunfunDataSharedPreferences = new GHDataSharedPreferences(context);
    }

    /**
     * Returns true only for result code 0, which is ConnectionResult.SUCCESS.
     */
    public boolean isGooglePlayServiceAvailable(Context context) {
        int isAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        return isAvailable == 0;
    }

    public boolean isStartConsume() {
        return isStartConsume;
    }

    /**
     * The response type goes into map under "code" before the switch, for every code. Codes 704
     * and 706 remove the saved purchase keyed by the gpOrderId attached in pay or
     * reSendCoinRequest. For 704 with isShowToast set, a default-type reply with epoint 60 gives
     * {"state":true,"point":60}, and any other type gives state false and point 0.
     */
    @Override
    public void jsonRequestHandle(JSONObject jsonObj, int code, int type, GHPostBean ghPostBean) {
        GHLog.log(code);
        map.put("code", type);
        switch (code) {

            case 405:
                if (type == default_code) {
                    List<GHGpPayItem> itemList = JSON.parseArray(jsonObj.optString("data"), GHGpPayItem.class);
                    map.put("items", itemList);
                }
                break;
            case 706:
                GHCoinUtil.remove(context, (String) ghPostBean.getData().get("gpOrderId"));
                break;
            case 704:
                GHCoinUtil.remove(context, (String) ghPostBean.getData().get("gpOrderId"));
                map.put("isShowToast", isShowToast);
                if (isShowToast) {
                    boolean state = false;
                    if (type == default_code) {
                        state = true;
                    }
                    Map<String, Object> gpPayMap = new HashMap<String, Object>();
                    gpPayMap.put("state", state);
                    if (state) {
                        gpPayMap.put("point", jsonObj.optInt("epoint"));
                    } else {
                        gpPayMap.put("point", 0);
                    }
                    String val = JSON.toJSONString(gpPayMap);
                    map.put("result", val);
                }

                break;
            default:
                break;
        }
        GHLog.log("");
    }

    /**
     * index selects from the filtered gpitems. Loading is shown before the user check, and a
     * missing user reports 703 as false. A null game item id counts as empty, so payType is added
     * only for a non-empty id. The item is attached to the bean so the 703 handler knows which
     * product to launch, and the bean is marked native, which sends its reply to
     * nativeJsonRequestHandler.
     */
    public void launchPurchaseFlow(int index, String serverCode, String roleId, boolean isPayNormal) {
        this.serverCode = serverCode;
        this.isPayNormal = isPayNormal;
        handlerShowLoading();
        GHInfoUser user = GHAppInfo.getInstance().getUserInfo(context);
        if (user == null) {
            changedNativeData(703, false);
            return;
        }
        GHGpPayItem info = gpitems.get(index);
        String machineid = GHInfo.getInstance().getMachineID(context);
        String sessionid = user.getSessionid();
        String token = user.getToken();
        String gamecode = GHAppInfo.getInstance().getGameCode(context);
        String gameItemId = info.getGameItemId() == null ? "" : info.getGameItemId();
        String itemid = info.getId();
        String timestamp = GHTimeUtil.getTimestamp();
        String signatrue = MD5.getMD5(machineid + sessionid + token + itemid + gamecode + serverCode + "android" + timestamp + GHConfig.LOGIN_KEY);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("machineid", machineid);
        map.put("sessionid", sessionid);
        map.put("token", token);
        map.put("gamecode", gamecode);
        map.put("itemid", itemid);
        map.put("comefrom", "android");
        map.put("platform", GHAppInfo.getInstance().getPlatform(context));
        map.put("timestamp", timestamp);
        map.put("signature", signatrue);
        map.put("servercode", serverCode);
        map.put("roleid", roleId);
        if (!gameItemId.isEmpty()) {
            map.put("payType", gameItemId);
        }

        GHPostBean bean = new GHPostBean("https://pay.gamesdk.example/google/order", 703, map);
        HashMap<String, Object> itemData = new HashMap<String, Object>();
        itemData.put("item", info);
        bean.setNative(true);
        bean.setData(itemData);
        jsonRequest(bean);
    }

    @Override
    public void nativeHandle(HashMap<String, Object> map) {
        GHLog.log("");
    }

    /**
     * Any non-default type reports 703 as false, whatever the code. For 703, the order id and
     * server code are saved as JSON before the purchase starts, so the consume listener can read
     * them from shared preferences. The purchase flow opens with request code 1000 only when the
     * helper has no async operation in progress.
     */
    @Override
    public void nativeJsonRequestHandler(JSONObject jsonObj, int code, int type, GHPostBean ghPostBean) {
        GHLog.log("native" + code);
        if (type != default_code) {
            changedNativeData(703, false);
            return;
        }
        switch (code) {
            case 703:
                GHGpPayItem gpPayItem = (GHGpPayItem) ghPostBean.getData().get("item");
                odrerId = jsonObj.optString("gdOrderid");
                Map<String, String> dataMap = new HashMap<String, String>();
                dataMap.put("ghOrderId", odrerId);
                dataMap.put("sv", serverCode);

                JSONObject json = new JSONObject(dataMap);
                saveDataMap(json.toString());


                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("ghOrderId", odrerId);
                handlerLogEvent(GHEventType.GH_EVEVT_TYPE_GET_GH_ORDER_SUCCESS, map);
                if (!mHelper.getAsyncInProgress()) {
                    mHelper.launchPurchaseFlow(activity, gpPayItem.getProductid(), 1000, mPurchaseFinishedListener);
                }
                break;
            default:
                break;
        }

    }

    /**
     * authorization is Base64 of "gamecode:servercode:version:android:platform", and the receipt
     * JSON is Base64-encoded as well. Error and service handling and retries are turned off on the
     * bean, and the timeout is 120 seconds. gpOrderId is attached so that a reply can remove the
     * saved record, and a failure reaches requestFailed, which starts a resend.
     */
    public void pay(String sdkOriginal, int sdkStatus, String gpOrderId, String serverCode, String gdOrderId, boolean isShowToast) {
        this.isShowToast = isShowToast;
        String authorization = Base64.encode((GHAppInfo.getInstance().getGameCode(context) + ":" + serverCode + ":" + GHAppInfo.getInstance().getVersion(context) + ":android:"
                + GHAppInfo.getInstance().getPlatform(context)).getBytes());
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("authorization", authorization);
        map.put("sdkOriginal", Base64.encode(sdkOriginal.getBytes()));
        map.put("sdkStatus", "" + sdkStatus);
        map.put("gdOrderid", gdOrderId);
        GHPostBean bean = new GHPostBean("https://pay.gamesdk.example/google/pay", 704, map);
        bean.setHandlerError(false);
        bean.setHandlerService(false);
        bean.setShowRetry(false);
        bean.setTime(120 * 1000);
        HashMap<String, Object> map2 = new HashMap<String, Object>();
        map2.put("gpOrderId", gpOrderId);
        bean.setData(map2);
        jsonRequest(bean);
    }

    public void queryInventoryAsync(boolean isStartConsume) {
        this.isStartConsume = isStartConsume;
        mHelper.queryInventoryAsync(mGotInventoryListener);
    }

    /**
     * businessType 0 maps to sdkStatus 1, and any other value maps to 0. A missing user, server or
     * role makes the getters throw inside the try, and the catch only prints, so nothing is sent.
     * The request is posted as 706 without a loading indicator.
     */
    public void reSendCoinRequest(int businessType, String sdkOriginal, String productId, String gpOrderId) {
        int sdkStatus = businessType == 0 ? 1 : 0;
        try {
            GHInfoUser user = GHAppInfo.getInstance().getUserInfo(context);
            GHServerInfo server = GHAppInfo.getInstance().getServer(context);
            GHRoleIdInfo roleId = GHAppInfo.getInstance().getRoleInfo(context, user.getUserid());

            String authorization = Base64.encode((GHAppInfo.getInstance().getGameCode(context) + ":" + server.getServercode() + ":" + GHAppInfo.getInstance().getVersion(context)
                    + ":android:" + GHAppInfo.getInstance().getPlatform(context)).getBytes());

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("authorization", authorization);
            map.put("sdkOriginal", Base64.encode(sdkOriginal.getBytes()));
            map.put("sdkStatus", "" + sdkStatus);
            map.put("machineid", GHAppInfo.getInstance().getMachineID(context));
            map.put("sessionid", user.getSessionid());
            map.put("token", user.getToken());
            map.put("roleid", roleId.getRoleId());
            map.put("productid", productId);
            map.put("timestamp", GHTimeUtil.getTimestamp());

            GHPostBean bean = new GHPostBean("https://pay.gamesdk.example/google/pay4miss", 706, map);
            bean.setShowLoading(false);
            bean.setHandlerError(false);
            bean.setHandlerService(false);
            bean.setShowRetry(false);
            bean.setTime(120 * 1000);
            HashMap<String, Object> map2 = new HashMap<String, Object>();
            map2.put("gpOrderId", gpOrderId);
            bean.setData(map2);
            jsonRequest(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 704 records isShowToast and then falls through, so both 704 and 706 start a resend.
     */
    @Override
    public void requestFailed(VolleyError error, int code, GHPostBean ghPostBean) {
        GHLog.log(code);
        switch (code) {
            case 704:
                map.put("isShowToast", isShowToast);
                // fall through
            case 706:
                handlerReSendCoin();
                break;
            default:
                break;
        }
    }

    /**
     * Writes the order JSON that the consume listeners later read back through get().
     */
    public void saveDataMap(String orderInfo) {
        efunfunDataSharedPreferences.save(orderInfo);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Despite its name, sets the listener that the consume and inventory callbacks notify when
     * isStartConsume is true.
     */
    public void setOnCancelLoadingListener(GetGpItemListener listener) {
        this.getGpItemListener = listener;
    }

    public void setStartConsume(boolean isStartConsume) {
        this.isStartConsume = isStartConsume;
    }

    public void setmHelper(IabHelper mHelper) {
        this.mHelper = mHelper;
    }

    public interface GetGpItemListener {
        void onGetItem();
    }
}
