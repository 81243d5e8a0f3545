package com.ralsavia.paperlitcore.d;

/** What a search looks in: issue titles only, or the contents too. */
public enum SearchType {
    TITLE,
    CONTENT
}
