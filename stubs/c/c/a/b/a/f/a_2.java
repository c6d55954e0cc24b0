// Stand-in for Play Core's in-app review (the review manager); the store service is absent here.
// Both requests fail unless a test sets succeed, so the code's store fallback runs.
package c.c.a.b.a.f;

import android.app.Activity;

import c.c.a.b.a.i.r;

import com.google.android.play.core.review.ReviewInfo;

public class a_2 {
    public static boolean succeed = false;

    public a_2(e context) {
    }

    /** Requests the review flow. */
    public r a() {
        return new r(succeed, succeed ? new ReviewInfo() : null);
    }

    /** Launches the review flow. */
    public r a(Activity activity, ReviewInfo info) {
        return new r(succeed, null);
    }
}
