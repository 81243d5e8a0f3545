/*
 * Builds a one-line description of the app and device for support messages by joining the package
 * name, Android release, manufacturer and model.
 */
package com.ralsavia.paperlitcore.api;

import android.os.Build;

import com.ralsavia.reader.ReaderContext;

/**
 * Describes the device and app for support messages.
 */
public class DetailsProvider {

    private final ReaderContext readerContext;

    /**
     * getDetails reads the application context from here on every call.
     */
    public DetailsProvider(ReaderContext readerContext) {
        this.readerContext = readerContext;
    }

    public String getDetails() {
        return readerContext.getApplicationContext().getPackageName()
                + ", Android " + Build.VERSION.RELEASE + ", " + Build.MANUFACTURER + " " + Build.MODEL;
    }
}
