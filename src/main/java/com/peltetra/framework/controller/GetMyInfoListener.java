/*
 * Result callbacks for an own-info request, with success data or failure code.
 */
package com.peltetra.framework.controller;

public interface GetMyInfoListener {
    void onGetMyInfoSuccess(String myInfo);
    void onGetMyInfoFail(String code);
}
