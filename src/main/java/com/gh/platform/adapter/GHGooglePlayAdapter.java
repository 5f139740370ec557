/*
 * Each row shows the item's description and a buy button. The button passes only its position to
 * GooglePayBuyCallBack, so the callback's owner looks the item up in its own list. setItems
 * replaces the list the rows read from.
 */
package com.gh.platform.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.gh.platform.action.GHGooglePayAction;
import com.gh.platform.pay.gp.GooglePayBuyCallBack;
import com.gh.sdk.dto.GHGpPayItem;
import com.gh.sdk.util.ResLoader;

import java.util.List;

/**
 * Rows of the Google Play item list: the item's description and a buy button that asks the screen
 * to buy the item at that position.
 */
public class GHGooglePlayAdapter extends GHBaseAdapter<GHGpPayItem> {
    private final Activity activity;
    private final GHGooglePayAction action;
    private final GooglePayBuyCallBack callBack;

    public GHGooglePlayAdapter(Activity activity, List<GHGpPayItem> items, GHGooglePayAction action, GooglePayBuyCallBack callBack) {
        super(activity, items);
        this.activity = activity;
        this.action = action;
        this.callBack = callBack;
    }

    /**
     * Swaps the list reference without notifying; rows change on the next notifyDataSetChanged.
     */
    public void setItems(List<GHGpPayItem> items) {
        this.list = items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // This ResLoader.getId overload takes the resource type, here layout, before the name.
            convertView = activity.getLayoutInflater().inflate(ResLoader.getId(activity, "layout", "gh_gp_item_layout"), parent, false);
        }
        TextView name = (TextView) convertView.findViewById(ResLoader.getId(activity, "id", "gh_gp_item_name"));
        Button buy = (Button) convertView.findViewById(ResLoader.getId(activity, "id", "gh_gp_item_buy"));
        name.setText(getItem(position).getDescription());
        // A new listener on every bind makes a recycled row buy the item at its current position,
        // not the one it showed before.
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.buy(position);
            }
        });
        return convertView;
    }
}
