/*
 * Creates IssueLoadInteractorImpl instances for dependency injection, getting the API service,
 * thread executor and post-execution thread from providers on each get(). The argument order puts
 * the API first, which must match the IssueLoadInteractorImpl constructor.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.reader.domain.executor.PostExecutionThread;
import com.ralsavia.reader.domain.executor.ThreadExecutor;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class IssueLoadInteractorImplFactory implements Factory<IssueLoadInteractorImpl> {
    private final Provider<ApiService> apiProvider;

    private final Provider<ThreadExecutor> threadExecutorProvider;

    private final Provider<PostExecutionThread> postExecutionThreadProvider;

    public IssueLoadInteractorImplFactory(Provider<ApiService> apiProvider, Provider<ThreadExecutor> threadExecutorProvider, Provider<PostExecutionThread> postExecutionThreadProvider) {
        this.apiProvider = apiProvider;
        this.threadExecutorProvider = threadExecutorProvider;
        this.postExecutionThreadProvider = postExecutionThreadProvider;
    }

    @Override
    public IssueLoadInteractorImpl get() {
        // Each call builds a new interactor, so load state, strategies and issue data are not
        // shared between instances.
        return new IssueLoadInteractorImpl(
                apiProvider.get(),
                threadExecutorProvider.get(),
                postExecutionThreadProvider.get());
    }

    public static IssueLoadInteractorImplFactory newInstance(Provider<ApiService> apiProvider, Provider<ThreadExecutor> threadExecutorProvider, Provider<PostExecutionThread> postExecutionThreadProvider) {
        return new IssueLoadInteractorImplFactory(apiProvider, threadExecutorProvider, postExecutionThreadProvider);
    }
}
