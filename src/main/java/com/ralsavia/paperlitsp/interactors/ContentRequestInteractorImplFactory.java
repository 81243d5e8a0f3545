/*
 * Builds a new ContentRequestInteractorImpl on each get(), resolving the thread executor,
 * post-execution thread and API service from their providers at that moment. newInstance is a
 * static shortcut to the constructor and takes the same three providers in the same order.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.reader.domain.executor.PostExecutionThread;
import com.ralsavia.reader.domain.executor.ThreadExecutor;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ContentRequestInteractorImplFactory implements Factory<ContentRequestInteractorImpl> {
    private final Provider<ThreadExecutor> threadExecutorProvider;

    private final Provider<PostExecutionThread> postExecutionThreadProvider;

    private final Provider<ApiService> spRalsaviaApiProvider;

    public ContentRequestInteractorImplFactory(Provider<ThreadExecutor> threadExecutorProvider, Provider<PostExecutionThread> postExecutionThreadProvider, Provider<ApiService> spRalsaviaApiProvider) {
        this.threadExecutorProvider = threadExecutorProvider;
        this.postExecutionThreadProvider = postExecutionThreadProvider;
        this.spRalsaviaApiProvider = spRalsaviaApiProvider;
    }

    @Override
    public ContentRequestInteractorImpl get() {
        // Providers are queried on every call, so each instance gets whatever each provider
        // returns then, not values captured at construction.
        return new ContentRequestInteractorImpl(
                threadExecutorProvider.get(),
                postExecutionThreadProvider.get(),
                spRalsaviaApiProvider.get());

    }

    public static ContentRequestInteractorImplFactory newInstance(Provider<ThreadExecutor> threadExecutorProvider, Provider<PostExecutionThread> postExecutionThreadProvider, Provider<ApiService> spRalsaviaApiProvider) {
        return new ContentRequestInteractorImplFactory(threadExecutorProvider, postExecutionThreadProvider, spRalsaviaApiProvider);
    }
}
