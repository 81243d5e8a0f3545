/*
 * Passes each activity result to every registered listener, in the order they were registered.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.ralsavia.reader.ActivityResultListener;
import com.ralsavia.reader.ResultForwarder;

import java.util.ArrayList;
import java.util.List;

/** The base of the app's activities: hands its activity results on to the registered screens. */
public abstract class BaseActivity extends AppCompatActivity implements ResultForwarder {

    /**
     * Duplicates are allowed: a listener registered twice is called twice, and each unregister
     * removes one entry.
     */
    private final List<ActivityResultListener> resultListeners = new ArrayList<>();

    @Override
    public void register(ActivityResultListener listener) {
        resultListeners.add(listener);
    }

    @Override
    public void unregister(ActivityResultListener listener) {
        resultListeners.remove(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Iterating over a copy lets a listener register or unregister during its callback without
        // breaking the loop.
        for (ActivityResultListener listener : new ArrayList<>(resultListeners)) {
            listener.handleActivityResult(requestCode, resultCode, data);
        }
    }
}
