package com.ralsavia.reader;

/** An activity that hands its results on to the listeners registered with it. */
public interface ResultForwarder {

    /**
     * Each registered listener gets the activity's results until it unregisters.
     */
    void register(ActivityResultListener listener);

    void unregister(ActivityResultListener listener);
}
