// Stand-in for AppsFlyer's conversion listener (com.appsflyer.AppsFlyerConversionListener): told the
// attribution of this install once the SDK has started.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String error);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String error);
}
