/*
 * Background runnable that builds the controller's ReviewManager and asks Play for review info.
 * When the request completes it either stores the info or sets useFallback, and in both cases sets
 * ready, which ReviewRequestTask polls.
 */
package app.review;

import android.content.Context;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewService;
import com.google.android.play.core.tasks.Task;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;

public class ReviewInfoLoader implements Runnable {
    public final ReviewController controller;

    public ReviewInfoLoader(ReviewController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        Context activity = this.controller.activity;
        PlayCoreDialogWrapperActivity.a(activity);
        // The application context is preferred, and the activity is used if it is null.
        Context context = activity.getApplicationContext();
        if (context == null) {
            context = activity;
        }
        ReviewService helper = new ReviewService(context);
        controller.reviewManager = new ReviewManager(helper);

        // Log start of requesting
        System.out.println("Loading review");
        Task request = controller.reviewManager.requestReviewFlow();

        System.out.println("requested");

        // The listener runs later, so run returns before ready changes.
        request.addOnCompleteListener((task) -> {
            if (task.isSuccessful()) {
                // reviewInfo is set before ready, so a poller that sees ready also finds the info.
                controller.reviewInfo = (ReviewInfo)task.getResult();
                controller.ready = true;
            }
            else {

                // useFallback is set before ready, so a waiting request redirects instead of
                // launching with no info.
                controller.useFallback = true;
                controller.ready = true;
            }
        });
    }
}
