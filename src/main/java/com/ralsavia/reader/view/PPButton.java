/*
 * An AppCompatButton with only the context-and-attributes constructor that layout inflation calls.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** The app's button. */
public class PPButton extends AppCompatButton {

    public PPButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
