/*
 * Holds the account data produced by a login as plain strings. The constructor sets each private
 * field once, and the getters only read those values back, with no checks, so a null passed in
 * comes back out unchanged. The one exception is the public bindList, which starts as an empty
 * JSON array text and can be reassigned by any caller. toString joins most fields into one
 * bracketed string.
 */
package com.peltetra.framework.controller.info;

/**
 * Login返回账号参数类
 */
public class UserInfo {
    private String mUserId;//RSDK生成，用于游戏
    private String mUserType;//用户身份类型
    private String mFbUserId;//fb的唯一id
    private String mPrefix;
    private String mChannelUserId;//渠道该账号唯一id
    private String mThirdUserId;
    private String mCustomData;//自定义数据
    private String mToken;
    private String mRsdkSign;//当前账号信息的签名
    private String mRsdkLoginTime;//当前账号的登录时间
    private String mExtInfo;//扩展信息字段
    /**
     * Unlike the other fields this one is public and mutable. Its default is the text of an empty
     * JSON array rather than null, so a reader can parse it without a null check.
     */
    public String bindList = "[]";

    /**
     * Every parameter is a String, so swapping two arguments at a call site still compiles; match
     * each position to the field it is stored in below.
     */
    public UserInfo(String userId,
                    String userType,
                    String fbUserId,
                    String prefix,
                    String channelUserId,
                    String thirdUserId,
                    String customData,
                    String token,
                    String rsdkSign,
                    String rsdkLoginTime,
                    String extInfo) {
        this.mUserId = userId;
        this.mUserType = userType;
        this.mFbUserId = fbUserId;
        this.mPrefix = prefix;
        this.mChannelUserId = channelUserId;
        this.mThirdUserId = thirdUserId;
        this.mCustomData = customData;
        this.mToken = token;
        this.mRsdkSign = rsdkSign;
        this.mRsdkLoginTime = rsdkLoginTime;
        this.mExtInfo = extInfo;
    }

    public String getChannelUserId() {
        return mChannelUserId;
    }

    public String getCustomData() {
        return mCustomData;
    }

    public String getExtInfo() {
        return mExtInfo;
    }

    public String getFbUserId() {
        return mFbUserId;
    }

    public String getPrefix() {
        return mPrefix;
    }

    public String getRsdkLoginTime() {
        return mRsdkLoginTime;
    }

    public String getRsdkSign() {
        return mRsdkSign;
    }

    public String getThirdUserId() {
        return mThirdUserId;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserType() {
        return mUserType;
    }

    @Override
    public String toString() {
        // Leaves out mThirdUserId and bindList. A null field prints as the text null instead of
        // throwing, because string concatenation converts it.
        return "[userId:" + mUserId + ",userType:" + mUserType + ",fbUserId:" + mFbUserId + ",prefix:" + mPrefix + ",channelUserId:" + mChannelUserId + ",CustomData:" + mCustomData + ",token:" + mToken + ",rsdkSign:" + mRsdkSign + ",rsdkLoginTime:" + mRsdkLoginTime + ",mExtInfo:" + mExtInfo + "]";
    }
}
