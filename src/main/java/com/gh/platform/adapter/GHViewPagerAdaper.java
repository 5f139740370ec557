/*
 * Gives a ViewPager a fixed list of ready-made views with their titles. Views are added to and
 * removed from the container when the pager asks, and the list keeps them for reuse.
 */
package com.gh.platform.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of prepared views, each with a title.
 */
public class GHViewPagerAdaper extends PagerAdapter {

	private List<View> views;
	private List<String> titles;

	public GHViewPagerAdaper(List<View> views, List<String> titles) {
		this.views = views;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so a match is simply the same
		// object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are matched to pages by index, so the titles list needs at least as many entries
		// as there are views.
		return titles.get(position);
	}
}
