package com.peltetra.framework;

/**
 * The role data RSDKPlatform hands to the user plugin (InterfaceUser.setGameUserInfo).
 */
public class GameUserInfo {
    public String platformUserID;
    public String isPayUser;
    public String gameUserID;
    public String zoneID;
    public String gameUserName;
    public String zoneName;
    public String backday;
    public String inGuide;
    public String isNew;
    public String level;
    public String logType;
    public String extData;
}
