/*
 * Mutable bean for one purchase order: the game fills it through setters, and toMap turns it into
 * the keyed map the IAP plugins consume. Map keys differ from field names; for example, the zone
 * goes out as Server_Id and the game user id as Role_Id. Private data and the other text have
 * setters but no getters, so toMap is the only way they leave the object.
 */
package com.peltetra.framework.controller.info;

import java.util.HashMap;
import java.util.Map;

/**
 * An order as the game gives it; toMap gives the order keys the IAP plugins read.
 */
public class ProductInfo {
    private String mPrice;
    private String mProductId;
    private String mProductName;
    private String mCoinNum;
    private String mProductCount;
    private String mProductType;
    private String mZoneId;
    private String mGameUserId;
    private String mRoleUserName;
    private String mRoleLevel;
    private String mRoleVipLevel;
    private String mCurrency;
    private String mPrivateData;
    private String mOther;

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String v) {
        mPrice = v;
    }

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String v) {
        mProductId = v;
    }

    public String getProductName() {
        return mProductName;
    }

    public void setProductName(String v) {
        mProductName = v;
    }

    public String getCoinNum() {
        return mCoinNum;
    }

    public void setCoinNum(String v) {
        mCoinNum = v;
    }

    public String getProductCount() {
        return mProductCount;
    }

    public void setProductCount(String v) {
        mProductCount = v;
    }

    public String getProductType() {
        return mProductType;
    }

    public void setProductType(String v) {
        mProductType = v;
    }

    public String getZoneId() {
        return mZoneId;
    }

    public void setZoneId(String v) {
        mZoneId = v;
    }

    public String getGameUserId() {
        return mGameUserId;
    }

    public void setGameUserId(String v) {
        mGameUserId = v;
    }

    public String getRoleUserName() {
        return mRoleUserName;
    }

    public void setRoleUserName(String v) {
        mRoleUserName = v;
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

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(String v) {
        mCurrency = v;
    }

    /**
     * Leaves the object only as the EXT entry of toMap.
     */
    public void setPrivateData(String v) {
        mPrivateData = v;
    }

    /**
     * Leaves the object only as the Other entry of toMap.
     */
    public void setOther(String v) {
        mOther = v;
    }

    /** A new, changeable map on each call; the caller adds "Pid". */
    public Map<String, String> toMap() {
        // All fourteen keys are always present. A field never set is put with a null value, which
        // HashMap accepts, so readers must check the value rather than the key.
        Map<String, String> map = new HashMap<String, String>();
        // The price stays a String, so "0.99" is passed as written with no rounding.
        map.put("Product_Price", mPrice);
        map.put("Product_Id", mProductId);
        map.put("Product_Name", mProductName);
        map.put("Coin_Num", mCoinNum);
        map.put("Product_Count", mProductCount);
        map.put("Product_Type", mProductType);
        // Field and key names differ here: the zone id goes out under Server_Id and the game user
        // id under Role_Id.
        map.put("Server_Id", mZoneId);
        map.put("Role_Id", mGameUserId);
        map.put("Role_Name", mRoleUserName);
        map.put("Role_Level", mRoleLevel);
        map.put("Role_Vip_Level", mRoleVipLevel);
        map.put("Currency_Type", mCurrency);
        map.put("EXT", mPrivateData);
        map.put("Other", mOther);
        return map;
    }
}
