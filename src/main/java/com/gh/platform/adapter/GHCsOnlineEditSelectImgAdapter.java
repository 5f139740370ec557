/*
 * Shows one square cell per image path, loads each file with Glide at the cell size, and marks the
 * cells whose paths are in the shared selection. A tap toggles the path in the selection, refuses
 * a pick past the limit, redraws the mark and tells the listener the new count. Because the
 * selection is static, every adapter instance sees the same picks until cleanSelectedImage is
 * called.
 */
package com.gh.platform.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gh.sdk.util.GHToast;
import com.gh.sdk.util.ResLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of the image picker (layout gh_cs_select_img_item: gh_img, gh_img_select). Tapping a
 * cell picks or unpicks its image; at most MAX_SELECTED images are picked. The picked paths are
 * kept statically so that they outlive the picker's folder switches and the picker itself.
 */
public class GHCsOnlineEditSelectImgAdapter extends BaseAdapter {

	public interface OnImgSelectedListener {
		/**
		 * Gets the selection size after each toggle that goes through; it is not called when the
		 * limit refuses a pick.
		 */
		void selected(int count);
	}

	/** as the confirm button says (gh_cs_online_three) */
	public static final int MAX_SELECTED = 3;

	/**
	 * Shared by all instances; its entries are file paths in the order they were picked.
	 */
	private static final ArrayList<String> mSelectedImage = new ArrayList<String>();

	private final Activity activity;
	private final List<String> paths;
	/**
	 * Width and height in pixels of every cell and of the image loaded into it.
	 */
	private final int imgSize;
	private OnImgSelectedListener listener;

	public GHCsOnlineEditSelectImgAdapter(Activity activity, List<String> paths, int imgSize) {
		this.activity = activity;
		this.paths = paths;
		this.imgSize = imgSize;
	}

	public static void cleanSelectedImage() {
		mSelectedImage.clear();
	}

	/**
	 * Returns the live list, not a copy, so callers see later taps and can change the selection.
	 */
	public static ArrayList<String> getmSelectedImage() {
		return mSelectedImage;
	}

	public int getSelectedCount() {
		return mSelectedImage.size();
	}

	public int getAllCount() {
		return getCount();
	}

	public void setOnImgSelectedListener(OnImgSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return paths == null ? 0 : paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(ResLoader.getLayout(activity, "gh_cs_select_img_item"),
					parent, false);
			// Cells are made square at imgSize only when first inflated; recycled cells keep these
			// params.
			convertView.setLayoutParams(new AbsListView.LayoutParams(imgSize, imgSize));
		}
		final String path = paths.get(position);
		ImageView img = (ImageView) convertView.findViewById(ResLoader.getId(activity, "gh_img"));
		final ImageView mark = (ImageView) convertView.findViewById(ResLoader.getId(activity, "gh_img_select"));
		Glide.with(activity).load(new File(path)).placeholder(ResLoader.getDrawable(activity, "gh_cs_no_img"))
				.override(imgSize, imgSize).centerCrop().into(img);
		// A recycled cell may have shown another path, so the mark is reset for this path on every
		// bind.
		mark.setVisibility(mSelectedImage.contains(path) ? View.VISIBLE : View.INVISIBLE);
		// The listener is replaced on every bind, so a recycled cell toggles the path it shows
		// now, not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSelectedImage.contains(path)) {
					mSelectedImage.remove(path);
				} else if (mSelectedImage.size() >= MAX_SELECTED) {
					GHToast.showFastToast(activity, "gh_cs_select_img_max");
					return;
				} else {
					mSelectedImage.add(path);
				}
				mark.setVisibility(mSelectedImage.contains(path) ? View.VISIBLE : View.INVISIBLE);
				if (listener != null) {
					listener.selected(mSelectedImage.size());
				}
			}
		});
		return convertView;
	}
}
