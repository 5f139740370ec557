/*
 * Inflates a row only when none can be reused. It fills the name, content and validity from the
 * gift at that position.
 */
package com.gh.platform.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gh.platform.dto.GHGameGiftData;
import com.gh.sdk.util.GHTimeUtil;
import com.gh.sdk.util.ResLoader;

import java.util.List;

/**
 * Gift packages of the member center: name, content and validity of each.
 */
public class GHGameGiftAdapter extends GHBaseAdapter<GHGameGiftData> {

	private Activity activity;

	public GHGameGiftAdapter(Activity activity, List<GHGameGiftData> list) {
		super(activity, list);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(ResLoader.getLayout(activity, "gh_game_gift_item"), parent, false);
		}
		// getItem is already typed by GHBaseAdapter, so no cast is needed. The validity text is
		// the gh_gift_time label followed directly by the formatted effective time, with no
		// separator.
		GHGameGiftData gift = getItem(position);
		((TextView) convertView.findViewById(ResLoader.getId(activity, "gh_gift_name"))).setText(gift.getPackageName());
		((TextView) convertView.findViewById(ResLoader.getId(activity, "gh_gift_content"))).setText(gift.getContent());
		((TextView) convertView.findViewById(ResLoader.getId(activity, "gh_gift_time")))
				.setText(ResLoader.getString(activity, "gh_gift_time") + GHTimeUtil.formatTime(gift.getEffectiveTime()));
		return convertView;
	}
}
