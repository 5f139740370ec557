/*
 * Single-method listener; implementers react in loadEnd.
 */
package com.peltetra.framework;

public interface LoadPluginCallback {
    public abstract void loadEnd();
}
