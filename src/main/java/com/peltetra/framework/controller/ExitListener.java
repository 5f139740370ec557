/*
 * Two no-argument exit callbacks, onSdkExit and onGameExit, for implementers.
 */
package com.peltetra.framework.controller;

public interface ExitListener {
    void onSdkExit();

    void onGameExit();
}
