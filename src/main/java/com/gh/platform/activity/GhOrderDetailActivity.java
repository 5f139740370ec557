/*
 * Loads the user's orders through GHOrderAction and shows them in a list whose inline adapter
 * reads the list field on every call. init puts the loading layout in its waiting state and sends
 * the request. requestSuccess swaps in the returned orders, then shows the list, an empty-list
 * message or an error message. The loading layout's retry sends the same request again.
 */
package com.gh.platform.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gh.platform.action.GHOrderAction;
import com.gh.platform.dto.GHOrderInfo;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHLoadingLayout;
import com.gh.sdk.dto.GHData;
import com.gh.sdk.util.ResLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's orders (411), newest first as the server sends them.
 */
public class GhOrderDetailActivity extends GHBaseActivity {

	private Button gh_header_back;
	private TextView gh_header_title;
	private ListView gh_listview;
	private GHLoadingLayout gh_loading_layout;
	private GHOrderAction mGHOrderAction;
	/**
	 * Starts empty, so the adapter reports zero rows until the first reply. requestSuccess
	 * replaces the reference instead of filling the list, which works because the adapter reads
	 * this field each time.
	 */
	private List<GHOrderInfo> list = new ArrayList<GHOrderInfo>();

	@Override
	public void init() {
		gh_header_title.setText(ResLoader.getString(getActivity(), "gh_order_title"));
		gh_listview.setAdapter(new BaseAdapter() {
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
				// A row is inflated only when there is no recycled view to reuse. Every text is
				// set again below, so a recycled row never keeps the previous order's values.
				if (convertView == null) {
					convertView = getActivity().getLayoutInflater().inflate(ResLoader.getLayout(getActivity(), "gh_order_item"), parent, false);
				}
				GHOrderInfo order = list.get(position);
				text(convertView, "gh_order_id", order.getOrderId());
				text(convertView, "gh_order_item_name", order.getItemName());
				text(convertView, "gh_order_point", String.valueOf(order.getPoint()));
				text(convertView, "gh_order_time", order.getTime());
				// Only status 1 shows the paid text; any other value, unknown ones included, shows
				// unpaid.
				text(convertView, "gh_order_status", ResLoader.getString(getActivity(), order.getStatus() == 1 ? "gh_order_paid" : "gh_order_unpaid"));
				return convertView;
			}
		});
		gh_loading_layout.setOnLoadingLayoutListener(new GHLoadingLayout.OnLoadingLayoutListener() {
			@Override
			public void onRetryClick() {
				mGHOrderAction.getOrderList();
			}
		});
		// The waiting state (2) is shown before the request, so the list area is not blank while
		// the reply is pending.
		gh_loading_layout.showView(2);
		mGHOrderAction.getOrderList();
	}

	private void text(View row, String id, String value) {
		((TextView) row.findViewById(ResLoader.getId(getActivity(), id))).setText(value);
	}

	@Override
	public void bindListener() {
		setOnClick(gh_header_back);
	}

	@Override
	public void onClick(View v) {
		if (v == gh_header_back) {
			getActivity().finish();
		}
	}

	@Override
	public void requestSuccess(GHData data) {
		// Replies to any other request type are ignored here.
		if (data.getRequestType() != 411) {
			return;
		}
		List<GHOrderInfo> orders = (List<GHOrderInfo>) data.getData().get("data");
		// A code other than 1000, or a reply without a data list, shows the server's message in
		// state 1.
		if ((Integer) data.getData().get("code") != 1000 || orders == null) {
			gh_loading_layout.setErrorMsg(data.getMessage());
			gh_loading_layout.showView(1);
			return;
		}
		list = orders;
		((BaseAdapter) gh_listview.getAdapter()).notifyDataSetChanged();
		// A successful but empty reply reuses state 1, with the empty-list text instead of a
		// server message.
		if (list.isEmpty()) {
			gh_loading_layout.setErrorMsg(ResLoader.getString(getActivity(), "gh_order_empty"));
			gh_loading_layout.showView(1);
		} else {
			gh_loading_layout.showView(0);
		}
	}

	@Override
	public void requestFail(GHData data) {
		// A network failure shows state 1 without setting a new message.
		gh_loading_layout.showView(1);
	}
}
