package com.ralsavia.reader;

/** Tells which values pass. */
public abstract class ValueFilter<T> {

    /**
     * True when the value passes.
     */
    public abstract boolean accepts(T value);
}
