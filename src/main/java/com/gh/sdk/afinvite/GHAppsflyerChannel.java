/*
 * String tags for the channel an invite was shared through: Facebook, Line, a plain default,
 * Twitter and WhatsApp; constants only, no behaviour.
 */
package com.gh.sdk.afinvite;

public class GHAppsflyerChannel {
    /**
     * F
     */
    public static final String FACEBOOK = "channel_facebook";
    /**
     * Line
     */
    public static final String LINE = "channel_line";
    /**
     * 普通
     */
    public static final String NORMAL = "channel_normal";
    /**
     * TW
     */
    public static final String TWITTER = "channel_twitter";
    /**
     * WhatsApp
     */
    public static final String WHATSAPP = "channel_whatsapp";
}
