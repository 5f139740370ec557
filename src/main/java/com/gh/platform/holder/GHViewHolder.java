package com.gh.platform.holder;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Row holder: fills every View field of the subclass with the row's view whose id name is the
 * field's name.
 */
public class GHViewHolder {

	public GHViewHolder(View v, Context context) {
		for (Field field : getClass().getDeclaredFields()) {
			if (!View.class.isAssignableFrom(field.getType())) {
				continue;
			}
			int id = context.getResources().getIdentifier(field.getName(), "id", context.getPackageName());
			View view = id == 0 ? null : v.findViewById(id);
			if (view != null) {
				try {
					field.setAccessible(true);
					field.set(this, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
