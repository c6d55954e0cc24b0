package app.review;

import c.c.a.b.a.i.r;

/**
 * Runs off the UI thread: polls controller.ready, then starts the review flow; a timeout,
 * exception, failed load or failed result sends the user to the store page.
 */
public class ReviewRequestTask implements Runnable {
    public final ReviewController controller;
    public final MainGame activity;

    public ReviewRequestTask(ReviewController controller, MainGame activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            long time = System.currentTimeMillis();

            // Wait up to 10 seconds for the review info to be loaded
            try {
                while (!controller.ready) {
                    Thread.sleep(10);

                    if (System.currentTimeMillis() - 10000 > time) {
                        controller.redirectToStore(activity);
                        return;
                    }
                }
            }
            catch (Exception ignored) {
                controller.redirectToStore(activity);
                return;
            }

            // A failed load sets ready together with useFallback, with no review info to launch.
            if (controller.useFallback) {
                controller.redirectToStore(activity);
                return;
            }

            final long reqTime = System.currentTimeMillis();
            r request = controller.reviewManager.a(controller.activity, controller.reviewInfo);
            final MainGame g = activity;
            request.a(task -> {
                if (task.e()) {
                    System.out.println("Successful");
                    g.profileStore.rateChoice = 2;

                    // A result within 500 ms of the request is taken to mean no dialog was shown,
                    // so state 3 replaces 2.
                    if (System.currentTimeMillis() - reqTime < 500L) {
                        g.ui.showMessage("You already gave a review.");
                        g.profileStore.rateChoice = 3;
                    }
                }
                else {
                    if (task.d()) {

                        g.ui.showMessage("Failed, redirecting to Google Play Store");
                    } else {
                        System.out.println("Failed");
                        g.ui.showMessage("Failed, redirecting to Google Play Store");
                    }

                    // Both failure branches end here, so reviewState becomes 1.
                    controller.redirectToStore(g);
                }
            });
        }
        catch (Exception ex) {
            activity.ui.showMessage("An error occurred while rating.");
        }
    }
}
