/*
 * Lists the system messages passed in as JSON and shows one at a time in a detail panel on the
 * same screen. init parses the intent's data array into list and binds an inline adapter that
 * marks unread rows. open() fills the detail panel and shows it in place of the list. For an
 * unread message it also updates the flag in memory, in local storage and through
 * GHMessageHandler. The back button first returns from the detail to the list, and only then
 * closes the screen.
 */
package com.gh.platform.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gh.platform.app.GHAppInfo;
import com.gh.platform.db.GHSystemMessageRecordDb;
import com.gh.platform.dto.GHGameSystemMessageData;
import com.gh.platform.util.GHMessageHandler;
import com.gh.platform.view.GHBaseActivity;
import com.gh.sdk.dto.GHData;
import com.gh.sdk.util.ResLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The system messages the member center passed in (extra "data" = {"data":[...]}). Opening an
 * unread one marks it read on the device and tells the member center (GHMessageHandler).
 */
public class GhGameSystemMessageActivity extends GHBaseActivity {

	private Button gh_header_back;
	private TextView gh_header_title, gh_message_title, gh_message_time, gh_message_content;
	private ListView gh_listview;
	private LinearLayout gh_message_detail;
	/**
	 * Starts empty so the adapter still works when the intent has no data extra.
	 */
	private List<GHGameSystemMessageData> list = new ArrayList<GHGameSystemMessageData>();
	private BaseAdapter adapter;

	@Override
	public void init() {
		gh_header_title.setText(ResLoader.getString(getActivity(), "gh_system_message_title"));
		String extra = getIntent().getStringExtra("data");
		if (extra != null) {
			// The extra must hold an object with a data array; if toJavaList returns null, the
			// empty list stays in place.
			List<GHGameSystemMessageData> data = JSON.parseObject(extra).getJSONArray("data").toJavaList(GHGameSystemMessageData.class);
			if (data != null) {
				list = data;
			}
		}
		adapter = new BaseAdapter() {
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
				if (convertView == null) {
					convertView = getActivity().getLayoutInflater().inflate(ResLoader.getLayout(getActivity(), "gh_system_message_item"), parent, false);
				}
				GHGameSystemMessageData message = list.get(position);
				((TextView) convertView.findViewById(ResLoader.getId(getActivity(), "gh_message_item_title"))).setText(message.getTitle());
				((TextView) convertView.findViewById(ResLoader.getId(getActivity(), "gh_message_item_time"))).setText(message.getTime());
				// INVISIBLE rather than GONE keeps the marker's space in the row whether or not it
				// shows.
				convertView.findViewById(ResLoader.getId(getActivity(), "gh_message_item_unread"))
						.setVisibility(message.getIsRead() == GHSystemMessageRecordDb.READ ? View.INVISIBLE : View.VISIBLE);
				return convertView;
			}
		};
		gh_listview.setAdapter(adapter);
		gh_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(position);
			}
		});
	}

	private void open(int position) {
		GHGameSystemMessageData message = list.get(position);
		gh_message_title.setText(message.getTitle());
		gh_message_time.setText(message.getTime());
		gh_message_content.setText(message.getContent());
		gh_listview.setVisibility(View.GONE);
		gh_message_detail.setVisibility(View.VISIBLE);
		// Messages already read skip all three updates, so reopening one sends nothing.
		if (message.getIsRead() != GHSystemMessageRecordDb.READ) {
			// The in-memory flag changes first so that notifyDataSetChanged hides this row's
			// unread marker.
			message.setIsRead(GHSystemMessageRecordDb.READ);
			GHAppInfo.getInstance().updateSystemMessage(getActivity(), message.getId(), GHSystemMessageRecordDb.READ);
			// The handler is given the list position, not the message id.
			GHMessageHandler.getInstance().sendMessageRead(position);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void bindListener() {
		setOnClick(gh_header_back);
	}

	@Override
	public void onClick(View v) {
		if (v == gh_header_back) {
			// While the detail panel is open, back only returns to the list.
			if (gh_message_detail.getVisibility() == View.VISIBLE) {
				gh_message_detail.setVisibility(View.GONE);
				gh_listview.setVisibility(View.VISIBLE);
			} else {
				getActivity().finish();
			}
		}
	}

	@Override
	public void requestSuccess(GHData data) {
	}

	@Override
	public void requestFail(GHData data) {
	}
}
