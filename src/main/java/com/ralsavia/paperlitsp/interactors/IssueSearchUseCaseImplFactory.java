/*
 * Dagger factory for IssueSearchUseCaseImpl. get() pulls one value from each provider and builds a
 * new use case with them in the order executor, post-execution thread, ApiService, which differs
 * from the content list factory's order; create wraps the constructor.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.reader.domain.executor.PostExecutionThread;
import com.ralsavia.reader.domain.executor.ThreadExecutor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IssueSearchUseCaseImplFactory implements Factory<IssueSearchUseCaseImpl> {
    private final Provider<ThreadExecutor> threadExecutorProvider;
    private final Provider<PostExecutionThread> postExecutionThreadProvider;
    private final Provider<ApiService> apiProvider;

    public IssueSearchUseCaseImplFactory(Provider<ThreadExecutor> threadExecutorProvider,
                                         Provider<PostExecutionThread> postExecutionThreadProvider,
                                         Provider<ApiService> apiProvider) {
        this.threadExecutorProvider = threadExecutorProvider;
        this.postExecutionThreadProvider = postExecutionThreadProvider;
        this.apiProvider = apiProvider;
    }

    @Override
    public IssueSearchUseCaseImpl get() {
        // Each call gives a separate instance, so callers holding different instances never
        // overwrite each other's pending search fields.
        return new IssueSearchUseCaseImpl(this.threadExecutorProvider.get(),
                this.postExecutionThreadProvider.get(),
                this.apiProvider.get());
    }

    public static IssueSearchUseCaseImplFactory create(Provider<ThreadExecutor> threadExecutorProvider,
                                                       Provider<PostExecutionThread> postExecutionThreadProvider,
                                                       Provider<ApiService> apiProvider) {
        return new IssueSearchUseCaseImplFactory(threadExecutorProvider, postExecutionThreadProvider, apiProvider);
    }

}
