package com.gh.core;

import android.content.Context;

import java.util.Observable;

/**
 * The older kind of action that ViewUtilV2.initAction injects: built with a Context and handed to
 * the owner's setAction(GBaseAction), which observes it.
 */
public abstract class GBaseAction extends Observable {

	protected Context context;

	public GBaseAction(Context context) {
		this.context = context;
	}
}
