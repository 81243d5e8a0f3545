/*
 * Runs a one-shot countdown on a Handler bound to the main looper, whichever thread calls it.
 * start posts the timeout runnable to run durationMs later, and cancel drops it. When it runs,
 * each listener registered at that moment gets onTimeout with this timer.
 */
package com.ralsavia.paperlitsp.internal.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls its listeners once, on the main looper, when its duration has passed since start.
 */
public class TimeoutTimer {

    public interface TimeoutListener {
        void onTimeout(TimeoutTimer timer);
    }

    private final long durationMs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<TimeoutListener> listeners = new ArrayList<>();
    private final Runnable timeout = () -> {
        // The loop runs over a copy, so a listener can remove itself or others inside onTimeout
        // without breaking it. Listeners added during the pass wait for the next timeout.
        for (TimeoutListener listener : new ArrayList<>(listeners)) {
            listener.onTimeout(this);
        }
    };

    public TimeoutTimer(long durationMs) {
        this.durationMs = durationMs;
    }

    public void addListener(TimeoutListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TimeoutListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        // Dropping any pending post first turns start into a restart. Calling it twice leaves one
        // timeout, due durationMs after the second call.
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, durationMs);
    }

    public void cancel() {
        handler.removeCallbacks(timeout);
    }
}
