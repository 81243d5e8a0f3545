package com.ralsavia.paperlitsp.colors;

import androidx.core.content.ContextCompat;

import com.ralsavia.paperlitsp.SPApplication;

/** Turns the app's colour resources into colours. */
public class ColorResolver {

    /**
     * Needs SPApplication.onCreate to have run, since getInstance() is null before that.
     */
    public int resolve(int colorRes) {
        return ContextCompat.getColor(SPApplication.getInstance(), colorRes);
    }
}
