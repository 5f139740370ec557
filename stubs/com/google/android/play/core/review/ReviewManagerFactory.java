// Stand-in for Play in-app review (com.google.android.play.core.review.ReviewManagerFactory).
package com.google.android.play.core.review;

import android.content.Context;

/**
 * New ReviewManager on each call.
 */
public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager(context.getApplicationContext());
    }
}
