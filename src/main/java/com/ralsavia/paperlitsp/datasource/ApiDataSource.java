package com.ralsavia.paperlitsp.datasource;

import com.ralsavia.reader.domain.executor.ExecutionThread;

/** The backend as a data source, working on its execution thread; its members come with their callers. */
public class ApiDataSource {

    private final ExecutionThread executionThread;

    /**
     * The thread is fixed at construction and kept for the source's work.
     */
    public ApiDataSource(ExecutionThread executionThread) {
        this.executionThread = executionThread;
    }
}
