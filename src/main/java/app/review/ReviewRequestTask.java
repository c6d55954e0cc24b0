package app.review;

import com.google.android.play.core.tasks.Task;

/**
 * Runs off the UI thread: polls controller.ready, then starts the review flow; a timeout,
 * exception, failed load or failed result sends the user to the store page.
 */
public class ReviewRequestTask implements Runnable {
    public final ReviewController controller;
    public final MainGame game;

    public ReviewRequestTask(ReviewController controller, MainGame game) {
        this.controller = controller;
        this.game = game;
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
                        controller.redirectToStore(game);
                        return;
                    }
                }
            }
            catch (Exception ignored) {
                controller.redirectToStore(game);
                return;
            }

            // A failed load sets ready together with useFallback, with no review info to launch.
            if (controller.useFallback) {
                controller.redirectToStore(game);
                return;
            }

            final long reqTime = System.currentTimeMillis();
            Task request = controller.reviewManager.launchReviewFlow(controller.activity, controller.reviewInfo);
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    System.out.println("Successful");
                    game.profileStore.rateChoice = 2;

                    // A result within 500 ms of the request is taken to mean no dialog was shown,
                    // so state 3 replaces 2.
                    if (System.currentTimeMillis() - reqTime < 500L) {
                        game.ui.showMessage("You already gave a review.");
                        game.profileStore.rateChoice = 3;
                    }
                }
                else {
                    if (task.isComplete()) {

                        game.ui.showMessage("Failed, redirecting to Google Play Store");
                    } else {
                        System.out.println("Failed");
                        game.ui.showMessage("Failed, redirecting to Google Play Store");
                    }

                    // Both failure branches end here, so rateChoice becomes 1.
                    controller.redirectToStore(game);
                }
            });
        }
        catch (Exception ex) {
            game.ui.showMessage("An error occurred while rating.");
        }
    }
}
