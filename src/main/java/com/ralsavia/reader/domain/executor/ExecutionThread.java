package com.ralsavia.reader.domain.executor;

/** The thread that work is executed on: the app's ThreadExecutor. */
public interface ExecutionThread {
}
