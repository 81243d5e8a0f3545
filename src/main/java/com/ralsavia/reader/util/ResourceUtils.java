package com.ralsavia.reader.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Resource helpers. */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /** The colour of a colour resource, for the context's theme. */
    public static int getColor(Context context, int colorRes) {
        // ContextCompat resolves colours that depend on the theme on older Android versions too.
        return ContextCompat.getColor(context, colorRes);
    }
}
