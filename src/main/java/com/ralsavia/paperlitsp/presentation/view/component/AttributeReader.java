/*
 * Wraps a TypedArray of view attributes and reads one kind of value per method, checking hasValue
 * first. An attribute missing from the set gives a fixed fallback: -1 for resource ids and colors,
 * null for drawables, and the caller's default for booleans, dimensions and ints.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

public final class AttributeReader {

    private final TypedArray typedArray;

    public AttributeReader(final TypedArray typedArray) {
        this.typedArray = typedArray;
    }

    public final int getResourceId(final int attr) {
        return typedArray.hasValue(attr) ? typedArray.getResourceId(attr, -1) : -1;
    }

    public final Drawable getDrawable(final int attr) {
        return typedArray.hasValue(attr) ? typedArray.getDrawable(attr) : null;
    }

    /**
     * -1 is also the int for opaque white, so a missing color and a white one read back the same.
     */
    public final int getColor(final int attr) {
        return typedArray.hasValue(attr) ? typedArray.getColor(attr, -1) : -1;
    }

    public final boolean getBoolean(final int attr, final boolean defaultValue) {
        return typedArray.hasValue(attr) ? typedArray.getBoolean(attr, defaultValue) : defaultValue;
    }

    public final float getDimension(final int attr, final float defaultValue) {
        return typedArray.hasValue(attr) ? typedArray.getDimension(attr, defaultValue) : defaultValue;
    }

    public final int getInt(final int attr, final int defaultValue) {
        return typedArray.hasValue(attr) ? typedArray.getInt(attr, defaultValue) : defaultValue;
    }
}
