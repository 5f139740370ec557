/*
 * Parses one purchase record from Play's JSON and keeps the raw JSON and signature beside the
 * parsed fields, all fixed at construction.
 */
package com.gh.platform.pay.gp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase as Play reports it: the purchase JSON and its signature.
 */
public class Purchase {
    private final String mItemType;
    private final String mOrderId;
    private final String mSku;
    private final int mPurchaseState;
    private final String mToken;
    private final String mOriginalJson;
    private final String mSignature;

    /**
     * Throws JSONException when the text is not a JSON object; a missing string field becomes ""
     * and a missing purchaseState becomes 0 rather than failing.
     */
    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(mOriginalJson);
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        mPurchaseState = o.optInt("purchaseState");
        // Prefers "token" and falls back to "purchaseToken", so either key works; with neither
        // present the token is "".
        mToken = o.optString("token", o.optString("purchaseToken"));
        mSignature = signature;
    }

    public String getItemType() {
        return mItemType;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public String getToken() {
        return mToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
    }
}
