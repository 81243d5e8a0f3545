package com.ralsavia.reader;

import android.content.Intent;

/** Gets the activity results a ResultForwarder hands on. */
public interface ActivityResultListener {

    /**
     * The arguments are those of Activity.onActivityResult.
     */
    void handleActivityResult(int requestCode, int resultCode, Intent data);
}
