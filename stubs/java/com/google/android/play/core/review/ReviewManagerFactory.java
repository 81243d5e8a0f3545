/*
 * Stand-in for the Play Store's in-app review flow (com.google.android.play.core.review): the
 * review sheet belongs to the Play Store, which these machines lack. The served client only asks
 * the Play Store, so here the manager completes the flow itself, on the registry's gms Task.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Makes the review manager for an app. */
public final class ReviewManagerFactory {

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        final String packageName = context.getPackageName();
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return Tasks.forResult(new ReviewInfo(packageName));
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                // The sheet stands in as done: the user has seen it and the flow ends.
                Log.i("PlayReview", "review flow done for " + reviewInfo.getPackageName());
                // Completes at once and shows nothing; Play's manager shows its review sheet
                // first.
                return Tasks.forResult(null);
            }
        };
    }
}
