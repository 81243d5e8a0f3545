package com.ralsavia.reader;

import android.content.Context;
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

    /** The reader's display settings; members come with their callers. */
    public static final class Settings {
    }
}
