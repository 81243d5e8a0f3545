/*
 * Dagger factory for ContentListUseCaseImpl. get() draws one value from each provider and passes
 * them in the use case's constructor order, repository first, then executor and post-execution
 * thread; create is a static shortcut over the constructor.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.repository.DataRepository;
import com.ralsavia.reader.domain.executor.PostExecutionThread;
import com.ralsavia.reader.domain.executor.ThreadExecutor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContentListUseCaseImplFactory implements Factory<ContentListUseCaseImpl> {
    private final Provider<DataRepository> repositoryProvider;
    private final Provider<ThreadExecutor> threadExecutorProvider;
    private final Provider<PostExecutionThread> postExecutionThreadProvider;

    public ContentListUseCaseImplFactory(Provider<DataRepository> repositoryProvider,
                                         Provider<ThreadExecutor> threadExecutorProvider,
                                         Provider<PostExecutionThread> postExecutionThreadProvider) {
        this.repositoryProvider = repositoryProvider;
        this.threadExecutorProvider = threadExecutorProvider;
        this.postExecutionThreadProvider = postExecutionThreadProvider;
    }

    @Override
    public ContentListUseCaseImpl get() {
        // A new use case per call, so the callback and content held by one instance are never seen
        // by another; whether the repository or executors are shared depends on the providers.
        return new ContentListUseCaseImpl(this.repositoryProvider.get(),
                this.threadExecutorProvider.get(),
                this.postExecutionThreadProvider.get());
    }

    public static ContentListUseCaseImplFactory create(Provider<DataRepository> repositoryProvider,
                                                       Provider<ThreadExecutor> threadExecutorProvider,
                                                       Provider<PostExecutionThread> postExecutionThreadProvider) {
        return new ContentListUseCaseImplFactory(repositoryProvider, threadExecutorProvider,
                postExecutionThreadProvider);
    }

}
