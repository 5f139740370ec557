// Stand-in for Play in-app review (com.google.android.play.core.review.ReviewManager): there is no
// Play Store here; a review flow is granted once per ReviewInfo and launching it completes
// without showing anything (as Play does when the quota is used up).
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    private static int launchedFlows;
    private final Context context;

    ReviewManager(Context context) {
        this.context = context;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return Task.forResult(new ReviewInfo(context.getPackageName()));
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        if (reviewInfo == null || !activity.getPackageName().equals(reviewInfo.packageName)) {
            return Task.forException(new IllegalArgumentException("ReviewInfo is not for this app"));
        }
        synchronized (ReviewManager.class) {
            launchedFlows++;
        }
        return Task.forResult(null);
    }

    /** How many review flows were launched in this process. */
    public static synchronized int getLaunchedFlows() {
        return launchedFlows;
    }
}
