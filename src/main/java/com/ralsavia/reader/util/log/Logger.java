/*
 * Wraps android.util.Log so that every message the app logs goes out under one fixed tag, with one
 * method for each log priority.
 */
package com.ralsavia.reader.util.log;

import android.util.Log;

/** The app's log, under one tag. */
public final class Logger {

    private static final String TAG = "Ralsavia";

    private Logger() {
    }

    public static void log(String message) {
        Log.v(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warning(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    /**
     * Same as error, under a shorter name.
     */
    public static void e(String message) {
        error(message);
    }
}
