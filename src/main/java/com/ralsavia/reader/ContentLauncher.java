package com.ralsavia.reader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.ralsavia.reader.model.archive.IssuesArchive;

/**
 * The reader library's entry: holds the app context and tells the display the content is made
 * for. The app initializes it once at start.
 */
public final class ContentLauncher {

    private static ContentLauncher instance;
    private static final Settings SETTINGS = new Settings();
    private static Activity currentActivity;

    private final Context applicationContext;

    private ContentLauncher(Context context) {
        this.applicationContext = context.getApplicationContext();
    }

    public static void init(Context context) {
        // A later call replaces the instance.
        instance = new ContentLauncher(context);
        // Only an Application can track activities; with any other context getCurrentActivity
        // stays null.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new ActivityTracker());
        }
    }

    /** The activity in front, or null when none is. */
    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static ContentLauncher getInstance() {
        // Null until init runs.
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /** The archive of the issues downloaded to the device. */
    public IssuesArchive getIssueArchive() {
        // Each call builds a new archive object, but all of them use the same file in the files
        // dir.
        return new IssuesArchive(applicationContext.getFilesDir());
    }

    public DisplayMetrics getDisplayMetrics() {
        return applicationContext.getResources().getDisplayMetrics();
    }

    public static Settings getSettings() {
        return SETTINGS;
    }

    /** Opens the app with that package name, or its page in the store when it is not installed. */
    public static void launch(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            // Opens the store's page for the package when it has no launch intent.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        // NEW_TASK lets a non-activity context start it.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The reader's display settings; members come with their callers. */
    public static final class Settings {
    }

    /** Keeps the resumed activity as the current one. */
    private static final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            // Set on resume and kept through pause and stop.
            currentActivity = activity;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Only the tracked activity is cleared, since another may have resumed in the
            // meantime.
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
