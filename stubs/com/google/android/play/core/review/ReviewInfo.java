// Stand-in for Play in-app review (com.google.android.play.core.review.ReviewInfo): the ticket for
// one review flow.
package com.google.android.play.core.review;

public class ReviewInfo {
    final String packageName;

    ReviewInfo(String packageName) {
        this.packageName = packageName;
    }
}
