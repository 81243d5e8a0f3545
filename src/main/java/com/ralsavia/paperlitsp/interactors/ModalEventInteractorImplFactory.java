/*
 * Supplies ModalEventInteractorImpl for dependency injection with the thread executor and API
 * service. No post-execution thread is needed, because the interactor posts nothing back.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.reader.domain.executor.ThreadExecutor;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new ModalEventInteractorImpl on every get() from the two providers.
 */
public final class ModalEventInteractorImplFactory implements Factory<ModalEventInteractorImpl> {
    private final Provider<ThreadExecutor> threadExecutorProvider;

    private final Provider<ApiService> spRalsaviaApiProvider;

    public ModalEventInteractorImplFactory(Provider<ThreadExecutor> threadExecutorProvider, Provider<ApiService> spRalsaviaApiProvider) {
        this.threadExecutorProvider = threadExecutorProvider;
        this.spRalsaviaApiProvider = spRalsaviaApiProvider;
    }

    @Override
    public ModalEventInteractorImpl get() {
        // Providers are resolved on each call, in constructor order: executor first, then API.
        return new ModalEventInteractorImpl(
                threadExecutorProvider.get(),
                spRalsaviaApiProvider.get());

    }

    /**
     * Static shortcut equivalent to the constructor.
     */
    public static ModalEventInteractorImplFactory newInstance(Provider<ThreadExecutor> threadExecutorProvider, Provider<ApiService> spRalsaviaApiProvider) {
        return new ModalEventInteractorImplFactory(threadExecutorProvider, spRalsaviaApiProvider);
    }
}
