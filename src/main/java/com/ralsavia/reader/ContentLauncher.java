package com.ralsavia.reader;

import android.content.Context;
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

    private final Context applicationContext;

    private ContentLauncher(Context context) {
        this.applicationContext = context.getApplicationContext();
    }

    public static void init(Context context) {
        instance = new ContentLauncher(context);
    }

    public static ContentLauncher getInstance() {
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /** The archive of the issues downloaded to the device. */
    public IssuesArchive getIssueArchive() {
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
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The reader's display settings; members come with their callers. */
    public static final class Settings {
    }
}
