/*
 * Mutable bean naming the player for a customer service request, with plain accessors and a
 * readable toString.
 */
package com.peltetra.framework.controller.info;

/**
 * The player shown to the customer service channel.
 */
public class CustomerServiceInfo {
    private String mGameUserId;
    private String mGameUserName;
    private String mZoneId;
    /**
     * A primitive int, so an unset level reads 0 rather than null.
     */
    private int mLevel;

    public String getGameUserId() {
        return mGameUserId;
    }

    public void setGameUserId(String v) {
        mGameUserId = v;
    }

    public String getGameUserName() {
        return mGameUserName;
    }

    public void setGameUserName(String v) {
        mGameUserName = v;
    }

    public String getZoneId() {
        return mZoneId;
    }

    public void setZoneId(String v) {
        mZoneId = v;
    }

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int v) {
        mLevel = v;
    }

    /**
     * Prints each field as it is, so an unset String appears as "null".
     */
    @Override
    public String toString() {
        return "CustomerServiceInfo{gameUserId=" + mGameUserId + ", gameUserName=" + mGameUserName
                + ", zoneId=" + mZoneId + ", level=" + mLevel + "}";
    }
}
