package com.ralsavia.reader.util;

/** The reader's preferences; a type only here. */
public interface ReaderPreferences {
}
