/*
 * Dagger-style factory that builds a DownloadIssueInteractor from three providers. get asks each
 * provider for its value on every call and passes the values in constructor order, so each call
 * yields a new interactor. Whether the executor, post thread and file store are shared between
 * interactors depends on the providers. create is a static shorthand for the constructor.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.reader.domain.executor.PostExecutionThread;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.util.storage.FileStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DownloadIssueInteractorFactory implements Factory<DownloadIssueInteractor> {
    private final Provider<ThreadExecutor> threadExecutor;
    private final Provider<PostExecutionThread> postExecutionThread;
    private final Provider<FileStore> fileStore;

    public DownloadIssueInteractorFactory(Provider<ThreadExecutor> threadExecutor,
                                          Provider<PostExecutionThread> postExecutionThread,
                                          Provider<FileStore> fileStore) {
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
        this.fileStore = fileStore;
    }

    @Override
    public DownloadIssueInteractor get() {
        return new DownloadIssueInteractor(threadExecutor.get(), postExecutionThread.get(),
                                           fileStore.get());
    }

    /**
     * Keeps the providers themselves, not their values, so nothing is resolved until get is
     * called.
     */
    public static DownloadIssueInteractorFactory create(Provider<ThreadExecutor> threadExecutor,
                                                        Provider<PostExecutionThread> postExecutionThread,
                                                        Provider<FileStore> fileStore) {
        return new DownloadIssueInteractorFactory(threadExecutor, postExecutionThread, fileStore);
    }
}
