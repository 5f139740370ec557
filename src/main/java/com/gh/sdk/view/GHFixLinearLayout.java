/*
 * An empty LinearLayout subclass that SDK layouts can name as a tag; it adds no behaviour.
 */
package com.gh.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** LinearLayout used by the SDK layouts. */
public class GHFixLinearLayout extends LinearLayout {
	public GHFixLinearLayout(Context context) {
		super(context);
	}

	/**
	 * The layout inflater calls this two-argument constructor when the class is used in XML.
	 */
	public GHFixLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
