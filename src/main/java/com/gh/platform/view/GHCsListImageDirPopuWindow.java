/*
 * Shows the folders found by the image picker in a focusable popup list. The adapter reads the
 * given list directly, and a click on a row passes that folder to the listener set by
 * setOnImageDirSelected.
 */
package com.gh.platform.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gh.platform.dto.GHImageFloder;
import com.gh.sdk.util.ResLoader;

import java.io.File;
import java.util.List;

/**
 * The image picker's folder list: one row per folder (cover, name, count); picking a row reports
 * the folder. The content view holds the ListView gh_list_dir, rows use layout
 * gh_cs_select_img_list_dir_item (gh_dir_img, gh_dir_name, gh_dir_count).
 */
public class GHCsListImageDirPopuWindow extends PopupWindow {

	public interface OnImageDirSelected {
		void selected(GHImageFloder folder);
	}

	private OnImageDirSelected mImageDirSelected;

	public GHCsListImageDirPopuWindow(View contentView, int width, int height, final List<GHImageFloder> folders,
			final Activity activity) {
		// true makes the popup focusable; it then gets a transparent background and is told of
		// touches outside its window.
		super(contentView, width, height, true);
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		ListView listView = (ListView) contentView.findViewById(ResLoader.getId(activity, "gh_list_dir"));
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// A null folder list shows no rows, so getItem and getView are never asked for a
				// position.
				return folders == null ? 0 : folders.size();
			}

			@Override
			public Object getItem(int position) {
				return folders.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are reused when the list recycles them; only a fresh row is inflated, and
				// every field is then reset for this position.
				if (convertView == null) {
					convertView = activity.getLayoutInflater().inflate(
							ResLoader.getLayout(activity, "gh_cs_select_img_list_dir_item"), parent, false);
				}
				GHImageFloder folder = folders.get(position);
				ImageView cover = (ImageView) convertView.findViewById(ResLoader.getId(activity, "gh_dir_img"));
				((TextView) convertView.findViewById(ResLoader.getId(activity, "gh_dir_name"))).setText(folder.getFolderName());
				((TextView) convertView.findViewById(ResLoader.getId(activity, "gh_dir_count")))
						.setText(folder.getImageCounts() + ResLoader.getString(activity, "gh_cs_select_img_piece"));
				// Glide loads the folder's first image from its file path and shows gh_cs_no_img
				// until it arrives; the count row shows the count followed by the
				// gh_cs_select_img_piece text.
				Glide.with(activity).load(new File(folder.getTopImagePath())).placeholder(ResLoader.getDrawable(activity, "gh_cs_no_img"))
						.into(cover);
				return convertView;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener is read at click time, so it may be set after construction; without
				// one a click does nothing.
				if (mImageDirSelected != null) {
					mImageDirSelected.selected(folders.get(position));
				}
			}
		});
	}

	public void setOnImageDirSelected(OnImageDirSelected listener) {
		this.mImageDirSelected = listener;
	}
}
