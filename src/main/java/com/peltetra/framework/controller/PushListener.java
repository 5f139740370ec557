/*
 * Result callbacks for push initialization, each carrying a tips string.
 */
package com.peltetra.framework.controller;

public interface PushListener {

    void onPushInitSuccess(String tips);

    void onPushInitFail(String tips);
}
