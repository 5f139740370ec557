/*
 * Wraps an AlertDialog.Builder created non-cancelable, so back presses and outside taps do not
 * dismiss the dialog and its buttons are the way it closes. Every setter changes the one builder
 * and returns this for chaining. The listener setters wrap the caller's callbacks in click
 * listeners. The Name variants resolve a string resource first and then delegate to the plain
 * setter.
 */
package com.gh.sdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A modal tip: title, message and one button (SingleListener) or two (DoubleListener). The
 * "...Name" setters take string resource names.
 */
public class GHTip {

	public interface SingleListener {
		void onPositive();
	}

	public interface DoubleListener {
		void onPositive();

		void onNegative();
	}

	private Context context;
	private AlertDialog.Builder builder;

	public GHTip(Context context) {
		this.context = context;
		builder = new AlertDialog.Builder(context).setCancelable(false);
	}

	public GHTip setTitle(String title) {
		builder.setTitle(title);
		return this;
	}

	public GHTip setTitleName(String resName) {
		// A missing resource gives an empty title rather than null, because ResLoader returns ""
		// for it.
		return setTitle(ResLoader.getString(context, resName));
	}

	public GHTip setMessage(String message) {
		builder.setMessage(message);
		return this;
	}

	/**
	 * Identical to setMessage.
	 */
	public GHTip setMessageStr(String message) {
		return setMessage(message);
	}

	public GHTip setMessageName(String resName) {
		return setMessage(ResLoader.getString(context, resName));
	}

	/**
	 * Calling this after setOnDoubleListener replaces that positive button, because both fill the
	 * builder's single positive slot.
	 */
	public GHTip setOnSingleListener(String text, final SingleListener listener) {
		builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// AlertDialog dismisses the dialog itself after a button click, so the listener
				// does not have to.
				listener.onPositive();
			}
		});
		return this;
	}

	public GHTip setOnSingleListenerName(String resName, SingleListener listener) {
		return setOnSingleListener(ResLoader.getString(context, resName), listener);
	}

	public GHTip setOnDoubleListener(String negText, String posText, final DoubleListener listener) {
		builder.setNegativeButton(negText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onNegative();
			}
		});
		builder.setPositiveButton(posText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onPositive();
			}
		});
		return this;
	}

	public GHTip setOnDoubleListenerName(String negRes, String posRes, DoubleListener listener) {
		return setOnDoubleListener(ResLoader.getString(context, negRes), ResLoader.getString(context, posRes), listener);
	}

	/**
	 * Each call creates and shows a new dialog from the same builder, so calling it twice opens
	 * two dialogs.
	 */
	public void show() {
		builder.show();
	}
}
