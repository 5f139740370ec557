// Part of the RSDK channel plugin stand-ins: the user-plugin members of a channel that RSDKPlatform
// finds among the user plugins but that signs nobody in (customer service, ads).
package com.peltetra.framework;

public abstract class UserPluginWithoutSignIn implements InterfaceUser {
    @Override
    public void login() {
    }

    @Override
    public boolean isLogined() {
        return false;
    }

    @Override
    public void setGameUserInfo(GameUserInfo roleInfo) {
    }

    @Override
    public String getUserIDPrefix() {
        return "";
    }

    @Override
    public String getUserID() {
        return "";
    }

    @Override
    public String getUserIDWithPrefix() {
        return "";
    }

    @Override
    public String getLoginUserType() {
        return "";
    }

    @Override
    public String getPluginId() {
        return PluginWrapper.getSuportPluginId(getClass().getSimpleName());
    }

    @Override
    public String getSDKVersion() {
        return "1.0";
    }

    @Override
    public String getPluginVersion() {
        return "1.0";
    }

    @Override
    public void setDebugMode(boolean debug) {
    }
}
