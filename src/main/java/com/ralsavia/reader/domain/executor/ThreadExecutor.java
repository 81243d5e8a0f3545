/*
 * Runs background tasks on a pool of three threads, so at most three run at once and later tasks
 * wait in the queue; each instance makes its own pool.
 */
package com.ralsavia.reader.domain.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the app's background work. */
public class ThreadExecutor implements ExecutionThread {

    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
