/*
 * Result callbacks for a friends-info request, with success data or failure code.
 */
package com.peltetra.framework.controller;

public interface GetFriendsInfoListener {
    void onGetFriendsInfoSuccess(String friendsInfo);
    void onGetFriendsInfoFail(String code);
}
