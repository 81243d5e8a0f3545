package com.ralsavia.paperlitcore.domain;

import android.graphics.Rect;

import com.ralsavia.reader.util.JsonConfiguration;

/** Where a match is on its page: {"left","top","right","bottom"}, from the page's bottom. */
public class MatchRect extends JsonConfiguration<MatchRect> {

    /**
     * Missing sides default to 0, and the values go into the Rect unchanged, not flipped to
     * Android's top-down axis.
     */
    public Rect getRect() {
        return new Rect(getIntForKey("left", 0), getIntForKey("top", 0),
                getIntForKey("right", 0), getIntForKey("bottom", 0));
    }
}
