/*
 * Popup list of area codes. update fills two parallel lists: list with the info objects and the
 * adapter with their labels. A clicked row's position therefore indexes straight into list. The
 * listener gets the chosen info, and the popup then closes.
 */
package com.gh.platform.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gh.platform.dto.GHPhoneAreaCodeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of phone area codes ("name+value") under an anchor view.
 */
public class GHPhoneAreaPop extends PopupWindow {

	public interface OnSelectListener {
		void onSelect(GHPhoneAreaCodeInfo model);
	}

	/**
	 * Kept in the same order as the adapter's labels; position i in one is item i in the other.
	 */
	private final List<GHPhoneAreaCodeInfo> list = new ArrayList<GHPhoneAreaCodeInfo>();
	private final ArrayAdapter<String> adapter;
	private OnSelectListener listener;

	public GHPhoneAreaPop(Activity activity) {
		super(activity);
		ListView listView = new ListView(activity);
		listView.setBackgroundColor(Color.WHITE);
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					// Relies on list and adapter sharing one order; changing only one of them
					// would hand back the wrong item.
					listener.onSelect(list.get(position));
				}
				dismiss();
			}
		});
		setContentView(listView);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Passing null clears the popup. Example label: name "X" with value "1" shows as "X+1".
	 */
	public void update(List<GHPhoneAreaCodeInfo> areas) {
		list.clear();
		adapter.clear();
		if (areas != null) {
			list.addAll(areas);
			for (GHPhoneAreaCodeInfo info : areas) {
				adapter.add(info.getName() + "+" + info.getValue());
			}
		}
		adapter.notifyDataSetChanged();
	}

	public void show(View anchor) {
		// Before layout the anchor reports width 0, so the popup wraps its content instead.
		setWidth(anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT);
		showAsDropDown(anchor);
	}
}
