// Stand-in for an Adjust event (com.adjust.sdk.AdjustEvent): event token, callback parameters and
// revenue.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    final String eventToken;
    final Map<String, String> callbackParameters = new LinkedHashMap<String, String>();
    Double revenue;
    String currency;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    /**
     * Keys and values are kept unchecked here, unlike the Adjust SDK, which refuses a null or
     * empty one.
     */
    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    @Override
    public String toString() {
        return eventToken + callbackParameters + (revenue == null ? "" : " " + revenue + " " + currency);
    }
}
