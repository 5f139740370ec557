/*
 * Shows the payment channels that are both configured and loaded, and turns a tap into a payment
 * on that plugin. onCreate reads the order map and orientation from the intent and filters
 * Wrapper's IAP configuration by the loaded plugin ids. It fills a list whose positions line up
 * with mPluginIds. pick and onDestroy share the mPicked flag, so a tap suppresses the cancel
 * report.
 */
package com.peltetra.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.peltetra.Util.SerializableMap;
import com.peltetra.framework.IAPWrapper;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.Wrapper;
import com.peltetra.framework.controller.RSDKStatus;
import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.framework.java.RSDKIAP;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Payment channel picker, opened by RSDKIAP when several IAP plugins exist and no payment-control
 * server chooses. The picked plugin becomes current and receives the order; leaving without a
 * pick reports a cancelled payment. Either way the picker flag is cleared.
 */
public class RSDKIAPActivity extends Activity {
    /**
     * The order passed in the intent; null when the extras or the map are missing.
     */
    private Map<String, String> mOrders;
    /**
     * Plugin ids in list order: list position n corresponds to mPluginIds.get(n).
     */
    private final List<String> mPluginIds = new ArrayList<String>();
    /**
     * Set by pick before finish, so onDestroy does not report a cancel.
     */
    private boolean mPicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Without extras or a "map" entry the picker still opens, but a pick then sends no order.
        SerializableMap serializableMap = extras == null ? null : (SerializableMap) extras.getSerializable("map");
        mOrders = serializableMap == null ? null : serializableMap.getMap();
        // Any other value, including undefined, leaves the orientation to the system.
        int orientation = extras == null ? Configuration.ORIENTATION_UNDEFINED : extras.getInt("orientation");
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        List<String> names = new ArrayList<String>();
        ArrayList<String> loaded = PluginWrapper.getPluginIdList(PluginWrapper.PLUGIN_TYPE_IAP);
        for (Map<String, String> conf : Wrapper.getPluginConf(PluginWrapper.PLUGIN_TYPE_IAP)) {
            // A configured plugin that did not load is left out, so the list can be shorter than
            // the configuration.
            if (loaded.contains(conf.get("pluginId"))) {
                mPluginIds.add(conf.get("pluginId"));
                names.add(conf.get("showName"));
            }
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(mPluginIds.get(position));
            }
        });
        setContentView(listView);
    }

    private void pick(String pluginId) {
        mPicked = true;
        RSDKStatus.isPayUIShowing = false;
        RSDKPlatform.getInstance().setCurrentPayPluginId(pluginId);
        // Without an order only the current plugin changes, and the activity still closes.
        if (mOrders != null) {
            RSDKIAP.getInstance().payForProduct(pluginId, mOrders);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reached after the back key or any finish without a tap; the cancel result goes through
        // the static RSDKIAP callback.
        if (!mPicked) {
            RSDKStatus.isPayUIShowing = false;
            RSDKIAP.onCallBack(IAPWrapper.PAYRESULT_CANCEL, "pay channel not chosen");
        }
    }
}
