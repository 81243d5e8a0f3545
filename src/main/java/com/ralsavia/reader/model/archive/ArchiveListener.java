package com.ralsavia.reader.model.archive;

/** Receives the archive of downloaded issues: an ArrayList of PPArchivedIssue. */
public interface ArchiveListener {
    /**
     * The Object is an ArrayList of PPArchivedIssue.
     */
    void onArchiveLoaded(Object archive);
}
