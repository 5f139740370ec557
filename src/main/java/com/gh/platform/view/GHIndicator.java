/*
 * Builds one equal-width tab per adapter page and wires each tab to move the pager to its page. A
 * page-change listener keeps the tabs' selected state in step with the pager.
 */
package com.gh.platform.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tabs over a ViewPager, one per page title; the first tab has the left background, the others
 * the right one, and the tab of the shown page is selected.
 */
public class GHIndicator extends LinearLayout {

	private ViewPager viewPager;

	public GHIndicator(Context context) {
		this(context, null);
	}

	public GHIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Call after the pager has its adapter, since with none no tabs are built; earlier tabs are
	 * removed first, so a second call rebuilds them.
	 */
	public void setViewPager(ViewPager pager, int leftDrawableId, int rightDrawableId) {
		this.viewPager = pager;
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setText(adapter.getPageTitle(i));
			int drawable = i == 0 ? leftDrawableId : rightDrawableId;
			// A drawable id of 0 leaves the tab without a background.
			if (drawable != 0) {
				tab.setBackgroundResource(drawable);
			}
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 shares the row equally, so three tabs each take a third.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// Marks the starting page, because the listener fires only on later changes.
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			// Exactly the tab at position is selected, so state-list backgrounds can show it; a
			// position past the last tab clears them all.
			getChildAt(i).setSelected(i == position);
		}
	}
}
