/*
 * Adds no behaviour to a plain Button; both constructors only pass through to it.
 */
package com.gh.platform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The member center's logout button.
 */
public class LoginOutBtn extends Button {

	public LoginOutBtn(Context context) {
		super(context);
	}

	public LoginOutBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
