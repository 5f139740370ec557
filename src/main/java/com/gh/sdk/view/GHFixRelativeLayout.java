/*
 * An empty RelativeLayout subclass that SDK layouts can name as a tag; it adds no behaviour.
 */
package com.gh.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** RelativeLayout used by the SDK layouts. */
public class GHFixRelativeLayout extends RelativeLayout {
	public GHFixRelativeLayout(Context context) {
		super(context);
	}

	/**
	 * The layout inflater calls this two-argument constructor when the class is used in XML.
	 */
	public GHFixRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
