/*
 * Serves a list of permission entries to a grid. Each entry gets a centred TextView, built or
 * reused, with the icon drawn above the text.
 */
package com.gh.sdk.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gh.sdk.dto.GHPermissionInfo;

import java.util.List;

/**
 * One tile per permission group in the permission tips grid: its icon above its description.
 */
public class GHPermissionAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Must not be null, because getCount reads its size directly.
	 */
	private List<GHPermissionInfo> list;

	public GHPermissionAdapter(Activity activity, List<GHPermissionInfo> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is a TextView; any other view is replaced by a
		// new one.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		GHPermissionInfo info = list.get(position);
		view.setGravity(Gravity.CENTER);
		view.setText(info.getDescription());
		// The top slot of the compound drawables places the icon above the description, at its
		// intrinsic size.
		view.setCompoundDrawablesWithIntrinsicBounds(null, info.getIcon(), null, null);
		return view;
	}
}
