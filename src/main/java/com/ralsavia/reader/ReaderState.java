package com.ralsavia.reader;

/** The reader view's state; a type only here. */
public interface ReaderState {
}
