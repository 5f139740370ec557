package com.hy.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import java.util.Map;

/** A game's extension screen opened with HYSDK.object: it answers its parameters back as plugin code 10. */
public class GhExtraObjectScreen {
    private Activity host;
    private Handler handler;

    public void setProxy(Activity activity, Map<String, Object> params, Handler handler) {
        this.host = activity;
        this.handler = handler;
    }

    public void onCreate(Bundle savedInstanceState) {
        Map<?, ?> data = (Map<?, ?>) host.getIntent().getSerializableExtra("PROXY_INTENT_DATA");
        handler.obtainMessage(10, "hello " + data.get("name")).sendToTarget();
        host.finish();
    }
}
