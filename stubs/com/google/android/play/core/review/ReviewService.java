// Stand-in for Play Core's in-app review (the helper the review manager is built on).
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewService {
    public final Context context;

    public ReviewService(Context context) {
        this.context = context;
    }
}
