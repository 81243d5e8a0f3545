/*
 * Supplies DeleteAccountInteractor instances for dependency injection, resolving the executor,
 * post-execution thread and API service only when an instance is requested.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.reader.domain.executor.PostExecutionThread;
import com.ralsavia.reader.domain.executor.ThreadExecutor;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new DeleteAccountInteractor on every get() from the three providers.
 */
public final class DeleteAccountInteractorFactory implements Factory<DeleteAccountInteractor> {
    /**
     * The fields hold providers rather than resolved values, so nothing is fetched until get()
     * runs.
     */
    private final Provider<ThreadExecutor> threadExecutorProvider;

    private final Provider<PostExecutionThread> postExecutionThreadProvider;

    private final Provider<ApiService> spRalsaviaApiProvider;

    public DeleteAccountInteractorFactory(Provider<ThreadExecutor> threadExecutorProvider, Provider<PostExecutionThread> postExecutionThreadProvider, Provider<ApiService> spRalsaviaApiProvider) {
        this.threadExecutorProvider = threadExecutorProvider;
        this.postExecutionThreadProvider = postExecutionThreadProvider;
        this.spRalsaviaApiProvider = spRalsaviaApiProvider;
    }

    @Override
    public DeleteAccountInteractor get() {
        // The argument order matches DeleteAccountInteractor's constructor: executor,
        // post-execution thread, then API. Each call may receive different dependencies if the
        // providers return new objects.
        return new DeleteAccountInteractor(
                threadExecutorProvider.get(),
                postExecutionThreadProvider.get(),
                spRalsaviaApiProvider.get());

    }

    /**
     * Static counterpart of the constructor, taking the providers in the same order.
     */
    public static DeleteAccountInteractorFactory newInstance(Provider<ThreadExecutor> threadExecutorProvider, Provider<PostExecutionThread> postExecutionThreadProvider, Provider<ApiService> spRalsaviaApiProvider) {
        return new DeleteAccountInteractorFactory(threadExecutorProvider, postExecutionThreadProvider, spRalsaviaApiProvider);
    }
}
