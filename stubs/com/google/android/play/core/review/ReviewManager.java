// Stand-in for Play Core's in-app review (the review manager); the store service is absent here.
// Both requests fail unless a test sets succeed, so the code's store fallback runs.
package com.google.android.play.core.review;

import android.app.Activity;
import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    public static boolean succeed = false;

    public ReviewManager(ReviewService service) {
    }

    public Task requestReviewFlow() {
        return new Task(succeed, succeed ? new ReviewInfo() : null);
    }

    public Task launchReviewFlow(Activity activity, ReviewInfo info) {
        // Fails unless succeed is set; Play Core's launch task succeeds even when no dialog shows.
        return new Task(succeed, null);
    }
}
