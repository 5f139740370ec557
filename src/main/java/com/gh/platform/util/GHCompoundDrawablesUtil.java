package com.gh.platform.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

/**
 * Places one drawable on one side of a view that must be a TextView, clearing the other three
 * sides. setCompoundDrawables uses the drawable's current bounds, so setBounds must already have
 * been called.
 */
public class GHCompoundDrawablesUtil {

    public final static int LEFT = 1;
    public final static int TOP = 2;
    public final static int RIGHT = 3;
    public final static int BOTTOM = 4;

    public static void setCompoundDrawables(View view, Drawable drawable, int index) {
        // Index values other than LEFT, TOP, RIGHT or BOTTOM (1 to 4) fall through, and the view
        // is left unchanged.
        switch (index) {
            case LEFT:
                ((TextView) view).setCompoundDrawables(drawable, null, null, null);
                break;
            case TOP:
                ((TextView) view).setCompoundDrawables(null, drawable, null, null);
                break;
            case RIGHT:
                ((TextView) view).setCompoundDrawables(null, null, drawable, null);
                break;
            case BOTTOM:
                ((TextView) view).setCompoundDrawables(null, null, null, drawable);
                break;
        }
    }

    public static void setCompoundDrawablesLeft(View view, Drawable drawable) {
        ((TextView) view).setCompoundDrawables(drawable, null, null, null);
    }
}
