package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.loader.IssueListLoader;
import com.ralsavia.reader.domain.executor.PostExecutionThread;
import com.ralsavia.reader.domain.executor.ThreadExecutor;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory that builds a new ListIssuesUseCase on every get() call, resolving each
 * dependency through its Provider.
 */
public final class ListIssuesUseCaseFactory implements Factory<ListIssuesUseCase> {
    private final Provider<ThreadExecutor> threadExecutor;
    private final Provider<PostExecutionThread> postExecutionThread;
    private final Provider<IssueListLoader> issueExecutor;

    public ListIssuesUseCaseFactory(Provider<ThreadExecutor> threadExecutor, Provider<PostExecutionThread> postExecutionThread, Provider<IssueListLoader> issueExecutor) {
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
        this.issueExecutor = issueExecutor;
    }

    @Override
    public ListIssuesUseCase get() {
        return new ListIssuesUseCase(threadExecutor.get(), postExecutionThread.get(), issueExecutor.get());
    }

    /**
     * Static entry point that only wraps the providers. Nothing is resolved until get() is called.
     */
    public static ListIssuesUseCaseFactory create(Provider<ThreadExecutor> threadExecutor, Provider<PostExecutionThread> postExecutionThread, Provider<IssueListLoader> issueExecutor) {
        return new ListIssuesUseCaseFactory(threadExecutor, postExecutionThread, issueExecutor);
    }

}
