/*
 * Mutable bean holding the player's role as the game reports it. Fields are stored as set with no
 * checks, and toString lays them all out in one line.
 */
package com.peltetra.framework.controller.info;

/**
 * The game's role data handed to setGameUserInfo.
 */
public class GameUserInfo {
    private String mGameUserId;
    private String mGameUserName;
    private String mZoneID;
    private String mZoneName;
    /**
     * Free text; this class does not restrict which event names are used.
     */
    private String mEventType;
    /**
     * A primitive int, so a level that was never set reads 0.
     */
    private int mLevel;
    /**
     * Creation time kept as text, in whatever form the game supplies.
     */
    private String mCreateTime;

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

    public String getEventType() {
        return mEventType;
    }

    public void setEventType(String v) {
        mEventType = v;
    }

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int v) {
        mLevel = v;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(String v) {
        mCreateTime = v;
    }

    /**
     * Unset Strings print as "null", so an empty field and an unset one look different in the
     * output.
     */
    @Override
    public String toString() {
        return "GameUserInfo{gameUserId=" + mGameUserId + ", gameUserName=" + mGameUserName + ", zoneID="
                + mZoneID + ", zoneName=" + mZoneName + ", eventType=" + mEventType + ", level=" + mLevel
                + ", createTime=" + mCreateTime + "}";
    }
}
