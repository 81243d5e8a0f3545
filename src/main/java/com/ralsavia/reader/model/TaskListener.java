package com.ralsavia.reader.model;

/** Hears that a task is done, with its result. */
public interface TaskListener<T> {
    /**
     * Called once the task is done, with its result.
     */
    void taskCompleted(T result);
}
