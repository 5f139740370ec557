/*
 * Callback handed the string data reported for a registered custom plugin function call.
 */
package com.peltetra.framework.java;

public interface RSDKCustomFunctionListener {
    void onCallBack(String result);
}
