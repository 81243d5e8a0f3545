/*
 * Dagger-style factory whose product is ItemDetailUseCaseImpl. It keeps providers for the thread
 * executor, the post-execution thread and ApiService. On each get it resolves all three and
 * constructs a new ItemDetailUseCaseImpl with them in that order.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.reader.domain.executor.PostExecutionThread;
import com.ralsavia.reader.domain.executor.ThreadExecutor;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class IssueInteractorFactory implements Factory<ItemDetailUseCaseImpl> {
    private final Provider<ThreadExecutor> threadExecutor;
    private final Provider<PostExecutionThread> postExecutionThread;
    private final Provider<ApiService> spRalsaviaApi;

    public IssueInteractorFactory(Provider<ThreadExecutor> threadExecutor,
                                  Provider<PostExecutionThread> postExecutionThread,
                                  Provider<ApiService> spRalsaviaApi) {
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
        this.spRalsaviaApi = spRalsaviaApi;
    }

    @Override
    public ItemDetailUseCaseImpl get() {
        // Each call builds a fresh instance; any sharing of the executor or API object comes from
        // the providers.
        return new ItemDetailUseCaseImpl(threadExecutor.get(), postExecutionThread.get(), spRalsaviaApi.get());
    }

    /**
     * Only wraps the given providers; no provider is called until get.
     */
    public static IssueInteractorFactory create(Provider<ThreadExecutor> threadExecutor,
                                                Provider<PostExecutionThread> postExecutionThread,
                                                Provider<ApiService> spRalsaviaApi) {
        return new IssueInteractorFactory(threadExecutor,
                postExecutionThread, spRalsaviaApi);
    }
}
