package com.ralsavia.reader.model;

import com.ralsavia.reader.util.JsonConfiguration;

/**
 * An issue downloaded to the device, as the archive keeps it (the issue's JSON, with
 * "updateAvailable": true once the backend has a newer edition of it).
 */
public class PPArchivedIssue extends JsonConfiguration<PPArchivedIssue> {

    /**
     * True once ArchivedIssuesUpdater has found a newer edition of the issue on the backend.
     */
    public boolean isUpdateAvailable() {
        return getBooleanForKey("updateAvailable");
    }
}
