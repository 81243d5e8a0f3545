package com.ralsavia.paperlitcore.domain;

/** The order of a list of issues. */
public enum SortOrder {
    /** As the backend lists them, page after page. */
    AS_LISTED
}
