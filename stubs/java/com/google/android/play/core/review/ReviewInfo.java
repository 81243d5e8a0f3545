/*
 * Stand-in for the Play Store's in-app review flow: see ReviewManagerFactory.
 */
package com.google.android.play.core.review;

/** A granted review flow, for the app that asked. */
public final class ReviewInfo {

    private final String packageName;

    ReviewInfo(String packageName) {
        this.packageName = packageName;
    }

    String getPackageName() {
        return packageName;
    }
}
