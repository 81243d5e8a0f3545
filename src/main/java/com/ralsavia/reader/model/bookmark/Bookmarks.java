package com.ralsavia.reader.model.bookmark;

/** The reader's bookmarks; a type only here. */
public interface Bookmarks {
}
