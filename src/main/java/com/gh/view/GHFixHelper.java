package com.gh.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Scales design sizes (px at 1080 wide) to the device, for single values or for a view's margins.
 */
public class GHFixHelper {

	/** what a size is relative to */
	public enum ViewType {
		SCREEN
	}

	private View view;
	private float marginLeft;

	private GHFixHelper(View view) {
		this.view = view;
	}

	public static float getFixWidth(Context context, int designPx) {
		return designPx * GHFixView.getInstance().getScale(context);
	}

	public static GHFixHelper on(View view) {
		return new GHFixHelper(view);
	}

	public GHFixHelper setMarginLeft(float designPx) {
		this.marginLeft = designPx;
		return this;
	}

	/**
	 * Applies the sizes set so far to the view.
	 */
	public void builder(ViewType type) {
		if (view == null) {
			return;
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) params).leftMargin = (int) (marginLeft
					* GHFixView.getInstance().getScale(view.getContext()));
			view.setLayoutParams(params);
		}
	}
}
