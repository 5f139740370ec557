/*
 * Static flags and a time value shared process-wide, set directly by any caller.
 */
package com.peltetra.framework.controller;

public class RSDKStatus {
    public static boolean isNeedCallResume=false;
    public static boolean isPayUIShowing=false;
    public static long lastPayTime=0;
    public static boolean isNeedCallStart=false;
}
