/*
 * Every lookup goes through getIdentifier in the context's own package, which returns 0 when no
 * resource of that type and name exists. Only getString turns that 0 into a default. The id,
 * layout, drawable, style, raw and xml helpers return the 0 to their caller, and the drawable and
 * color getters pass it on to Resources.
 */
package com.gh.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Looks up the app's resources by name (the SDK and the platform name them, they do not hold R
 * ids). A missing string gives "".
 */
public class ResLoader {

	public static int getId(Context context, String type, String name) {
		// getIdentifier takes the name before the type. Resources are searched only in the package
		// of the given context.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return getId(context, "id", name);
	}

	public static String getString(Context context, String name) {
		int id = getId(context, "string", name);
		return id == 0 ? "" : context.getResources().getString(id);
	}

	public static String getString(Context context, int id) {
		return context.getResources().getString(id);
	}

	public static int getLayout(Context context, String name) {
		return getId(context, "layout", name);
	}

	public static View getView(Activity activity, String id) {
		return activity.findViewById(getId(activity, id));
	}

	public static int getDrawableId(Context context, String name) {
		return getId(context, "drawable", name);
	}

	@SuppressWarnings("deprecation")
	public static Drawable getDrawable(Context context, String name) {
		// A name with no drawable gives id 0, and Resources.getDrawable then throws
		// Resources.NotFoundException.
		return context.getResources().getDrawable(getDrawableId(context, name));
	}

	/** The drawable with its bounds set to w x h, as setCompoundDrawables needs. */
	public static Drawable getDrawable(Context context, String name, int w, int h) {
		Drawable drawable = getDrawable(context, name);
		// The bounds start at the top-left corner; for example, 48 x 48 covers 0,0 to 48,48.
		drawable.setBounds(0, 0, w, h);
		return drawable;
	}

	@SuppressWarnings("deprecation")
	public static int getColor(Context context, String name) {
		// As with drawables, a missing color name gives id 0, and getColor throws instead of
		// returning a default.
		return context.getResources().getColor(getId(context, "color", name));
	}

	public static int getStyle(Context context, String name) {
		return getId(context, "style", name);
	}

	public static int getRaw(Context context, String name) {
		return getId(context, "raw", name);
	}

	public static int getXmlId(Context context, String name) {
		return getId(context, "xml", name);
	}
}
