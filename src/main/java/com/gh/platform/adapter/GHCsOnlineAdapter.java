/*
 * Shows the user's questions with a title, a time and a status text looked up from the question's
 * numeric status. update swaps in a whole new list and redraws it.
 */
package com.gh.platform.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gh.platform.dto.GHQuestionInfo;
import com.gh.sdk.util.ResLoader;

import java.util.ArrayList;

/**
 * Rows of the user's questions (layout gh_cs_online_item: gh_item_title, gh_item_time,
 * gh_item_status).
 */
public class GHCsOnlineAdapter extends GHBaseAdapter<GHQuestionInfo> {

	/**
	 * Indexed by status, so 0, 1 and 2 map to these string names in that order.
	 */
	private static final String[] STATUS_TEXT = { "gh_cs_status_waiting", "gh_cs_status_answered",
			"gh_cs_status_closed" };

	private final Activity activity;

	public GHCsOnlineAdapter(Activity activity, ArrayList<GHQuestionInfo> list) {
		super(activity, list);
		this.activity = activity;
	}

	public void update(ArrayList<GHQuestionInfo> list) {
		// Replaces the reference, so later changes to the old list no longer show.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// Item ids are the questions' own gqid values, not their positions.
		return list.get(position).getGqid();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(ResLoader.getLayout(activity, "gh_cs_online_item"),
					parent, false);
		}
		GHQuestionInfo info = list.get(position);
		text(convertView, "gh_item_title").setText(info.getTitle());
		text(convertView, "gh_item_time").setText(info.getTime());
		int status = info.getStatus();
		text(convertView, "gh_item_status").setText(
				status >= 0 && status < STATUS_TEXT.length ? ResLoader.getString(activity, STATUS_TEXT[status]) : "");
		return convertView;
	}

	private TextView text(View row, String id) {
		return (TextView) row.findViewById(ResLoader.getId(activity, id));
	}
}
