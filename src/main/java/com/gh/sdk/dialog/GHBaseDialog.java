package com.gh.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.gh.sdk.util.ResLoader;

import java.lang.reflect.Field;

/**
 * Base of the SDK dialogs: at construction it inflates onCreateView, fills each View field of the
 * subclass with the view whose id has the field's name, puts the view in a dialog and runs
 * onCreate, so callers can set texts before show.
 */
public abstract class GHBaseDialog {

	protected Activity activity;
	private View view;
	private Dialog dialog;

	public GHBaseDialog(Activity activity) {
		this.activity = activity;
		view = onCreateView();
		for (Class<?> c = getClass(); c != GHBaseDialog.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (View.class.isAssignableFrom(field.getType())) {
					int id = ResLoader.getId(activity, field.getName());
					if (id != 0) {
						try {
							field.setAccessible(true);
							field.set(this, view.findViewById(id));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(view);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		onCreate();
	}

	public abstract View onCreateView();

	public abstract void onCreate();

	public void setSize(Dialog dialog) {
	}

	public View getView() {
		return view;
	}

	public void show() {
		setSize(dialog);
		dialog.show();
	}

	public void cancel() {
		dialog.cancel();
	}
}
