package com.ralsavia.reader.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The app's text view. */
public class PPTextView extends AppCompatTextView {

    /**
     * An AppCompatTextView with only the context-and-attributes constructor that layout inflation
     * calls.
     */
    public PPTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
