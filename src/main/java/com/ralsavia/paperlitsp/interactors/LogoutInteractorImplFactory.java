package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.reader.domain.executor.PostExecutionThread;
import com.ralsavia.reader.domain.executor.ThreadExecutor;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new LogoutInteractorImpl on every get() from the three providers.
 */
public final class LogoutInteractorImplFactory implements Factory<LogoutInteractorImpl> {
    private final Provider<ThreadExecutor> threadExecutorProvider;

    private final Provider<PostExecutionThread> postExecutionThreadProvider;

    private final Provider<ApiService> spRalsaviaApiProvider;

    public LogoutInteractorImplFactory(Provider<ThreadExecutor> threadExecutorProvider, Provider<PostExecutionThread> postExecutionThreadProvider, Provider<ApiService> spRalsaviaApiProvider) {
        this.threadExecutorProvider = threadExecutorProvider;
        this.postExecutionThreadProvider = postExecutionThreadProvider;
        this.spRalsaviaApiProvider = spRalsaviaApiProvider;
    }

    /**
     * Each call resolves the providers again and returns a separate instance with its own callback
     * state.
     */
    @Override
    public LogoutInteractorImpl get() {
        return new LogoutInteractorImpl(
                threadExecutorProvider.get(),
                postExecutionThreadProvider.get(),
                spRalsaviaApiProvider.get());

    }

    /**
     * Static creation method matching the constructor.
     */
    public static LogoutInteractorImplFactory newInstance(Provider<ThreadExecutor> threadExecutorProvider, Provider<PostExecutionThread> postExecutionThreadProvider, Provider<ApiService> spRalsaviaApiProvider) {
        return new LogoutInteractorImplFactory(threadExecutorProvider, postExecutionThreadProvider, spRalsaviaApiProvider);
    }
}
