package com.ralsavia.reader.util.sync;

/** Syncs the reader's data; a type only here. */
public interface SyncManager {
}
