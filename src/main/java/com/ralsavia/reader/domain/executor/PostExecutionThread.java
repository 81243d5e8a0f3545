package com.ralsavia.reader.domain.executor;

import android.os.Handler;
import android.os.Looper;

/** Runs results on the main thread. */
public class PostExecutionThread {

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The task is queued even when called on the main thread, so it runs later, never inline.
     */
    public void post(Runnable task) {
        handler.post(task);
    }
}
