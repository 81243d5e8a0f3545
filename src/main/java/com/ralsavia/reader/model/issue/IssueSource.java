package com.ralsavia.reader.model.issue;

/** Where an issue's data came from: the archive of downloaded issues, or the backend. */
public enum IssueSource {
    /**
     * A null source means not yet resolved; onDataLoaded then logs none.
     */
    ARCHIVED, DOWNLOADABLE
}
