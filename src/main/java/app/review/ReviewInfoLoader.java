package app.review;

import android.content.Context;

import c.c.a.b.a.f.a_2;
import c.c.a.b.a.f.e;
import c.c.a.b.a.i.r;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;

/**
 * Runs on a background thread; builds reviewManager and sets controller.ready once the request
 * completes, with useFallback marking a failed load.
 */
public class ReviewInfoLoader implements Runnable {
    public final ReviewController controller;

    public ReviewInfoLoader(ReviewController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        Context activity = this.controller.activity;
        PlayCoreDialogWrapperActivity.a(activity);
        Context context = activity.getApplicationContext();
        // Falls back to the activity itself when no application context is available.
        if (context == null) {
            context = activity;
        }
        e helper = new e(context);
        controller.reviewManager = new a_2(helper);

        // Log start of requesting
        System.out.println("Loading review");
        r request = controller.reviewManager.a();

        System.out.println("requested");

        request.a((task) -> {
            if (task.e()) {
                controller.reviewInfo = (ReviewInfo)task.c();
                controller.ready = true;
            }
            else {

                controller.useFallback = true;
                controller.ready = true;
            }
        });
    }
}
