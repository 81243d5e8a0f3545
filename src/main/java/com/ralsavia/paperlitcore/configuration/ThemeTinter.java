package com.ralsavia.paperlitcore.configuration;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Colours views with the theme's colours and keeps the views it coloured until they are
 * unregistered.
 */
public class ThemeTinter {

    /**
     * Weak keys let a view that nothing else holds be collected, even while it is registered here.
     */
    private final Map<View, Integer> tinted = new WeakHashMap<>();

    /** An image is tinted, any other view gets the colour as its background. */
    public void applyColor(int color, View view) {
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(color);
        } else if (view != null) {
            view.setBackgroundColor(color);
        }
        register(view, color);
    }

    public void applyTextColor(int color, TextView view) {
        if (view != null) {
            view.setTextColor(color);
        }
        register(view, color);
    }

    /**
     * Removing a view that was never registered does nothing.
     */
    public void unregister(View view) {
        tinted.remove(view);
    }

    private void register(View view, int color) {
        if (view != null) {
            tinted.put(view, color);
        }
    }
}
