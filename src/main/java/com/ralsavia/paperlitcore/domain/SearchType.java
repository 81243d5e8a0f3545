package com.ralsavia.paperlitcore.domain;

/** What a search looks in: issue titles only, or the contents too. */
public enum SearchType {
    /**
     * Ordinals follow this order; reordering changes the results of values() and ordinal().
     */
    TITLE,
    CONTENT
}
