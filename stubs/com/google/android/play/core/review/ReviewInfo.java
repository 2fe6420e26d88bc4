/* Stand-in for Play in-app review's permission to show a review (store service). */
package com.google.android.play.core.review;

public class ReviewInfo {
}
