package com.ralsavia.reader.listener;

/** Listens to the reader; a type only here. */
public interface ReaderListener {
}
