/*
 * Holds a string map in a Serializable wrapper.
 */
package com.peltetra.Util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** Carries an order map through an Intent's extras. */
public class SerializableMap implements Serializable {
    private HashMap<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        // Copying keeps later changes to the caller's map out of the holder and stores a
        // serializable HashMap.
        this.map = map == null ? null : new HashMap<String, String>(map);
    }
}
