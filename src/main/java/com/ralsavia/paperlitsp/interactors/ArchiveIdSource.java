package com.ralsavia.paperlitsp.interactors;

/** Names the archive of downloaded issues to read, or null when there is none. */
public interface ArchiveIdSource {
    /**
     * Callers must handle null, the case with no archive.
     */
    String getArchiveId();
}
