/*
 * Keeps only the application context of whatever context it gets, so holding this object does not
 * keep an activity alive.
 */
package com.ralsavia.reader;

import android.content.Context;

/** The context the reader library works in. */
public class ReaderContext {

    private final Context applicationContext;

    public ReaderContext(Context context) {
        this.applicationContext = context.getApplicationContext();
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
