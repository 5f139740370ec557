/*
 * Builds a popup list of share channels from plugin configuration maps and routes the share
 * content to the plugin the user taps. Each label comes from a map's showName, and the tap
 * position picks the same map's pluginId, so labels and ids stay aligned. getInstance hands out
 * one shared instance, and each showPopupWindow call builds a fresh window.
 */
package com.peltetra.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.framework.java.RSDKShare;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Share channel picker shown when several share plugins exist: the picked plugin becomes the
 * current share plugin and receives the share content.
 */
public class MulSharePopupWindowLayout {
    /**
     * Created lazily; getInstance is synchronized so two threads cannot create two instances.
     */
    private static MulSharePopupWindowLayout sInstance;

    public static synchronized MulSharePopupWindowLayout getInstance() {
        if (sInstance == null) {
            sInstance = new MulSharePopupWindowLayout();
        }
        return sInstance;
    }

    public void showPopupWindow(Activity activity, final List<Map<String, String>> pluginConfs,
            final Map<String, String> shareContents) {
        // Labels are added in pluginConfs order, so list position n matches pluginConfs.get(n).
        List<String> names = new ArrayList<String>();
        for (Map<String, String> conf : pluginConfs) {
            names.add(conf.get("showName"));
        }
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
        // The last argument makes the window focusable, so it takes touches and the back key.
        final PopupWindow popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that touches outside the window can dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The window closes first; then the pick is recorded as the current share plugin
                // before the content is shared through it.
                popupWindow.dismiss();
                String pluginId = pluginConfs.get(position).get("pluginId");
                RSDKPlatform.getInstance().setCurrentSharePluginId(pluginId);
                RSDKShare.getInstance().share(pluginId, shareContents);
            }
        });
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
