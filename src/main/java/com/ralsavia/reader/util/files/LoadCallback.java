package com.ralsavia.reader.util.files;

import com.ralsavia.reader.model.issue.PPIssue;

import java.io.File;

/** Hears how an issue's load or a file's download goes; each method does nothing unless overridden. */
public interface LoadCallback {

    default void onIssueResolved(PPIssue issue) {
    }

    default void onIssueLoaded(PPIssue issue) {
    }

    default void onError(Exception e) {
    }

    /**
     * name is the last path segment of the downloaded url, and file is its temp copy in the cache
     * dir.
     */
    default void onFileDownloaded(String name, File file) {
    }
}
