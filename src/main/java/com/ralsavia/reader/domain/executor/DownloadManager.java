package com.ralsavia.reader.domain.executor;

import com.ralsavia.paperlitcore.download.Downloader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs downloads one after the other on a background thread. */
public class DownloadManager implements Downloader {

    /**
     * A single thread runs downloads in the order they were submitted, never two at once.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void execute(Runnable download) {
        executor.execute(download);
    }
}
