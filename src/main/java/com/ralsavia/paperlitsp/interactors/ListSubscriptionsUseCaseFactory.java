/*
 * Dagger factory for ListSubscriptionsUseCase: it keeps three providers and builds a new use case
 * on each get() call, asking each provider for its value at that moment.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.loader.IssueListLoader;
import com.ralsavia.reader.domain.executor.PostExecutionThread;
import com.ralsavia.reader.domain.executor.ThreadExecutor;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory that builds a new ListSubscriptionsUseCase on every get() call, resolving each
 * dependency through its Provider.
 */
public final class ListSubscriptionsUseCaseFactory implements Factory<ListSubscriptionsUseCase> {
    private final Provider<ThreadExecutor> threadExecutor;
    private final Provider<PostExecutionThread> postExecutionThread;
    private final Provider<IssueListLoader> issueExecutor;

    public ListSubscriptionsUseCaseFactory(Provider<ThreadExecutor> threadExecutor, Provider<PostExecutionThread> postExecutionThread, Provider<IssueListLoader> issueExecutor) {
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
        this.issueExecutor = issueExecutor;
    }

    @Override
    public ListSubscriptionsUseCase get() {
        // The providers are resolved on every call, in constructor order: thread executor,
        // post-execution thread, then the issue list loader.
        return new ListSubscriptionsUseCase(threadExecutor.get(), postExecutionThread.get(), issueExecutor.get());
    }

    /**
     * Static entry that only wraps the constructor, so both take the same three providers.
     */
    public static ListSubscriptionsUseCaseFactory create(Provider<ThreadExecutor> threadExecutor, Provider<PostExecutionThread> postExecutionThread, Provider<IssueListLoader> issueExecutor) {
        return new ListSubscriptionsUseCaseFactory(threadExecutor, postExecutionThread, issueExecutor);
    }

}
