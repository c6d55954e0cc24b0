// Stand-in for Play Core's in-app review (the review info a successful request returns).
package com.google.android.play.core.review;

public class ReviewInfo {
}
