package com.ralsavia.reader.util.settings;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

/** The reader's settings: pictures the app ships under a settings key. */
public class ReaderSettings {

    private final Context context;

    public ReaderSettings(Context context) {
        this.context = context;
    }

    /**
     * The drawable resource named by the key ("a-b" is "a_b"), else the default resource
     * (-1: none); null when there is none.
     */
    public BitmapDrawable getDrawable(String key, int defaultResId) {
        // Resource names cannot contain '-', so "top-logo" is looked up as top_logo; getIdentifier
        // returns 0 when none exists.
        int resId = context.getResources().getIdentifier(key.replace('-', '_'), "drawable", context.getPackageName());
        if (resId == 0) {
            resId = defaultResId;
        }
        // Only -1 means no picture; any other default id is decoded.
        return resId == -1 ? null : new BitmapDrawable(context.getResources(),
                BitmapFactory.decodeResource(context.getResources(), resId));
    }
}
