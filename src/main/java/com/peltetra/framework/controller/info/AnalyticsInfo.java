/*
 * Mutable bean holding the game-side values of one analytics event, shared by every event kind.
 * Every field is a String that starts null and is stored and returned unchanged. Nothing here
 * validates, converts or defaults a value, so numbers such as price or coin count arrive exactly
 * as the caller wrote them. Which fields carry data depends on the event, and any field the caller
 * skips simply stays null.
 */
package com.peltetra.framework.controller.info;

/**
 * Game data for the analytics events (login, register, pay, tutorial, update, custom); serialised with Gson for the logs.
 */
public class AnalyticsInfo {
    private String mGameUserID;
    private String mGameUserName;
    private String mRoleLevel;
    private String mRoleVipLevel;
    private String mZoneID;
    private String mZoneName;
    /**
     * Kept as text; this class imposes no time unit or format.
     */
    private String mRegistTimestamp;
    /**
     * Free-form extra text, passed through untouched.
     */
    private String mOther;
    private String mSubAppId;
    private String mStep;
    private String mOrderID;
    /**
     * Price, count and coin number are Strings, so "6.00" and "6" stay distinct texts; any parsing
     * is left to the reader.
     */
    private String mPrice;
    private String mProductCount;
    private String mCoinNum;
    private String mProductType;
    private String mCurrency;
    /**
     * Set only by callers that report a custom event; other event kinds leave it null.
     */
    private String mCustomEventName;

    public String getGameUserID() {
        return mGameUserID;
    }

    public void setGameUserID(String v) {
        mGameUserID = v;
    }

    public String getGameUserName() {
        return mGameUserName;
    }

    public void setGameUserName(String v) {
        mGameUserName = v;
    }

    public String getRoleLevel() {
        return mRoleLevel;
    }

    public void setRoleLevel(String v) {
        mRoleLevel = v;
    }

    public String getRoleVipLevel() {
        return mRoleVipLevel;
    }

    public void setRoleVipLevel(String v) {
        mRoleVipLevel = v;
    }

    public String getZoneID() {
        return mZoneID;
    }

    public void setZoneID(String v) {
        mZoneID = v;
    }

    public String getZoneName() {
        return mZoneName;
    }

    public void setZoneName(String v) {
        mZoneName = v;
    }

    public String getRegistTimestamp() {
        return mRegistTimestamp;
    }

    public void setRegistTimestamp(String v) {
        mRegistTimestamp = v;
    }

    public String getOther() {
        return mOther;
    }

    public void setOther(String v) {
        mOther = v;
    }

    public String getSubAppId() {
        return mSubAppId;
    }

    public void setSubAppId(String v) {
        mSubAppId = v;
    }

    public String getStep() {
        return mStep;
    }

    public void setStep(String v) {
        mStep = v;
    }

    public String getOrderID() {
        return mOrderID;
    }

    public void setOrderID(String v) {
        mOrderID = v;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String v) {
        mPrice = v;
    }

    public String getProductCount() {
        return mProductCount;
    }

    public void setProductCount(String v) {
        mProductCount = v;
    }

    public String getCoinNum() {
        return mCoinNum;
    }

    public void setCoinNum(String v) {
        mCoinNum = v;
    }

    public String getProductType() {
        return mProductType;
    }

    public void setProductType(String v) {
        mProductType = v;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(String v) {
        mCurrency = v;
    }

    public String getCustomEventName() {
        return mCustomEventName;
    }

    public void setCustomEventName(String v) {
        mCustomEventName = v;
    }
}
