/*
 * Shows one support question's conversation and lets the player reply, attach pictures or score
 * the answer. init reads the question id and status from the intent, decides which panels show,
 * and asks for the message list (303). Later reloads (3031) follow a successful 306 reply or a
 * picture picker that returns RESULT_OK. requestSuccess routes each response by its request type,
 * and a successful 304 marks the question closed. QAAdapter renders the rows and opens tapped
 * pictures in the pager.
 */
package com.gh.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gh.sdk.dto.GHData;
import com.gh.platform.action.GHCsOnlineAction;
import com.gh.platform.adapter.GHBaseAdapter;
import com.gh.platform.dto.GHCsQAInfo;
import com.gh.platform.view.GHBaseActivity;
import com.gh.platform.view.GHLoadingLayout;
import com.gh.sdk.util.GHToast;
import com.gh.sdk.util.ResLoader;

import java.util.ArrayList;

/**
 * One question's conversation (extras quid = the question id, status = 0 waiting, 1 answered,
 * 2 closed). The player replies with text or with pictures (GhCsOnlineEditSelectImgActivity, where
 * 0: the picker sends them itself), scores an answered question, and opens a message's pictures in
 * GhCsImagePagerActivity.
 */
public class GhCsOnlineDetailActivity extends GHBaseActivity {

	/**
	 * Request code for the picture picker; onActivityResult reloads only when the picker returns
	 * with this code and RESULT_OK.
	 */
	public static final int SELECT_IMG_REQUEST_CODE = 1;
	private static final int STATUS_ANSWERED = 1;
	private static final int STATUS_CLOSED = 2;

	private Button gh_header_back;
	private TextView gh_header_title;
	private ListView gh_qa_listview;
	private GHLoadingLayout gh_loading;
	private LinearLayout gh_reply_layout;
	private EditText gh_reply_content;
	private Button gh_reply_send;
	private Button gh_reply_img;
	private LinearLayout gh_score_layout;
	private RatingBar gh_score_bar;
	private Button gh_score_commit;
	private GHCsOnlineAction mAction;
	private Activity mActivity;
	private long quid;
	private int status;
	private QAAdapter adapter;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	public void init() {
		mActivity = getActivity();
		// Without extras, quid falls back to -1 and status to 0 (waiting); quid is still passed to
		// every later request.
		quid = getIntent().getLongExtra("quid", -1);
		status = getIntent().getIntExtra("status", 0);
		gh_header_title.setText(ResLoader.getString(mActivity, "gh_cs_online_detail_title"));
		showStatus();
		adapter = new QAAdapter();
		gh_qa_listview.setAdapter(adapter);
		// The layout starts in state 2 while the first list request runs. Request 303 later moves
		// it to 0 when a list arrives, or to 1 on failure, from which onRetryClick asks again.
		gh_loading.showView(2);
		gh_loading.setOnLoadingLayoutListener(new GHLoadingLayout.OnLoadingLayoutListener() {
			@Override
			public void onRetryClick() {
				mAction.getQAList(quid);
			}
		});
		mAction.getQAList(quid);
	}

	private void showStatus() {
		// The reply panel shows for status 0 or 1 and hides once the question is closed; the score
		// panel shows only for status 1. Example: status 1 shows both panels, status 2 shows
		// neither.
		gh_reply_layout.setVisibility(status == STATUS_CLOSED ? View.GONE : View.VISIBLE);
		gh_score_layout.setVisibility(status == STATUS_ANSWERED ? View.VISIBLE : View.GONE);
	}

	@Override
	public void bindListener() {
		setOnClick(gh_header_back, gh_reply_send, gh_reply_img, gh_score_commit);
	}

	@Override
	public void onClick(View view) {
		if (view == gh_header_back) {
			finish();
		}
		if (view == gh_reply_send) {
			String content = gh_reply_content.getText().toString();
			// Text made only of spaces is refused, but the untrimmed text is what gets sent.
			if (content.trim().length() == 0) {
				GHToast.showFastToast(mActivity, "gh_cs_reply_content_not_null");
				return;
			}
			mAction.save(quid, content, null);
		}
		if (view == gh_reply_img) {
			Intent intent = new Intent(mActivity, GhCsOnlineEditSelectImgActivity.class);
			intent.putExtra(GhCsOnlineEditSelectImgActivity.EXTRA_WHERE, 0);
			intent.putExtra(GhCsOnlineEditSelectImgActivity.EXTRA_QUID, quid);
			startActivityForResult(intent, SELECT_IMG_REQUEST_CODE);
		}
		if (view == gh_score_commit) {
			// The rating is cut to a whole number, so 3.5 stars is sent as 3.
			mAction.score(quid, (int) gh_score_bar.getRating());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_IMG_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			mAction.refreshMsg(quid);
		}
	}

	@Override
	public void requestSuccess(GHData data) {
		// code is read for every response before the switch, so each response's data map needs a
		// code entry.
		int code = (Integer) data.getData().get("code");
		switch (data.getRequestType()) {
		case 303:
			// A 303 with no list but with isFinish true closes the screen and shows the server's
			// message. With neither, nothing changes and the layout stays in its loading state.
			if (data.getData().get("list") != null) {
				gh_loading.showView(0);
				adapter.update((ArrayList<GHCsQAInfo>) data.getData().get("list"));
			} else if (Boolean.TRUE.equals(data.getData().get("isFinish"))) {
				finish();
				GHToast.showToast(mActivity, (String) data.getData().get("msg"));
			}
			break;
		// 3031 is the reload after a reply; unlike 303 it checks the code and leaves the loading
		// layout as it is.
		case 3031:
			if (code == 1000) {
				adapter.update((ArrayList<GHCsQAInfo>) data.getData().get("list"));
			}
			break;
		case 306:
			if (code == 1000) {
				// The box is cleared before the reload, so the sent text is not left ready to be
				// sent a second time.
				gh_reply_content.setText("");
				mAction.refreshMsg(quid);
			} else {
				GHToast.showToast(mActivity, (String) data.getData().get("msg"));
			}
			break;
		case 304:
			GHToast.showToast(mActivity, (String) data.getData().get("msg"));
			if (code == 1000) {
				// After a successful 304 the status is forced to closed, which hides both the
				// reply panel and the score panel.
				status = STATUS_CLOSED;
				showStatus();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void requestFail(GHData data) {
		// Only a failed first load (303) switches to the retry view. Failed replies and scores
		// show a toast, and a failed 3031 reload is ignored.
		if (data.getRequestType() == 303) {
			gh_loading.showView(1);
		} else if (data.getRequestType() == 306 || data.getRequestType() == 304) {
			GHToast.showFastToast(mActivity, "gh_network_fail");
		}
	}

	/**
	 * The conversation's rows (layout gh_cs_qa_item: gh_qa_from, gh_qa_content, gh_qa_time, and
	 * gh_qa_imgs holding one picture per image URL).
	 */
	private class QAAdapter extends GHBaseAdapter<GHCsQAInfo> {
		/**
		 * The adapter starts with a null list; update() replaces it wholesale.
		 */
		QAAdapter() {
			super(mActivity, null);
		}

		void update(ArrayList<GHCsQAInfo> list) {
			// The caller's list is stored by reference, not copied.
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			// Row ids come from the message id rather than from the row position.
			return list.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mActivity.getLayoutInflater().inflate(ResLoader.getLayout(mActivity, "gh_cs_qa_item"),
						parent, false);
			}
			final GHCsQAInfo info = list.get(position);
			text(convertView, "gh_qa_from").setText(ResLoader.getString(mActivity,
					info.getFrom() == 2 ? "gh_cs_qa_from_cs" : "gh_cs_qa_from_me"));
			text(convertView, "gh_qa_content").setText(info.getContent());
			text(convertView, "gh_qa_time").setText(info.getTime());
			LinearLayout imgs = (LinearLayout) convertView.findViewById(ResLoader.getId(mActivity, "gh_qa_imgs"));
			// A recycled row still holds the previous message's pictures, so they are removed
			// before this message's pictures are added.
			imgs.removeAllViews();
			int count = info.getImgs() == null ? 0 : info.getImgs().size();
			// Each thumbnail is a 64dp square; on a screen with density 3.0 that is 192 pixels.
			int size = (int) (64 * mActivity.getResources().getDisplayMetrics().density);
			for (int i = 0; i < count; i++) {
				// index is copied into a final local so the click listener opens the pager at the
				// tapped picture.
				final int index = i;
				ImageView img = new ImageView(mActivity);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imgs.addView(img, new LinearLayout.LayoutParams(size, size));
				Glide.with(mActivity).load(info.getImgs().get(i)).placeholder(ResLoader.getDrawable(mActivity, "gh_cs_no_img"))
						.into(img);
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, GhCsImagePagerActivity.class);
						intent.putStringArrayListExtra(GhCsImagePagerActivity.EXTRA_IMG_URLS, info.getImgs());
						intent.putExtra(GhCsImagePagerActivity.EXTRA_IMG_POSITION, index);
						startActivity(intent);
					}
				});
			}
			return convertView;
		}

		private TextView text(View row, String id) {
			return (TextView) row.findViewById(ResLoader.getId(mActivity, id));
		}
	}
}
