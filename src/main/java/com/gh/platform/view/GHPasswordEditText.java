/*
 * Forces a hidden-text input type in code.
 */
package com.gh.platform.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A password field: the text is hidden.
 */
public class GHPasswordEditText extends EditText {

	public GHPasswordEditText(Context context) {
		this(context, null);
	}

	public GHPasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Runs after super has applied the XML attributes, so it overrides any inputType given in
		// the layout.
		setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}
}
