/*
 * Dagger-style factory producing a LoadUserInteractor from providers of configuration, ApiService,
 * ThreadExecutor and PostExecutionThread. get resolves each provider on every call and passes the
 * values in the constructor's order, configuration first and post thread last, so each call
 * returns a new interactor. Sharing of the dependencies is left to the providers. create is a
 * static wrapper around the constructor and stores the providers without resolving them.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.reader.domain.executor.PostExecutionThread;
import com.ralsavia.reader.domain.executor.ThreadExecutor;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class LoadUserInteractorFactory implements Factory<LoadUserInteractor> {
    private final Provider<RalsaviaConfiguration> config;
    private final Provider<ApiService> spRalsaviaApi;
    private final Provider<ThreadExecutor> threadExecutor;
    private final Provider<PostExecutionThread> postExecutionThread;

    public LoadUserInteractorFactory(Provider<RalsaviaConfiguration> config,
                                     Provider<ApiService> spRalsaviaApi,
                                     Provider<ThreadExecutor> threadExecutor,
                                     Provider<PostExecutionThread> postExecutionThread) {
        this.config = config;
        this.spRalsaviaApi = spRalsaviaApi;
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
    }

    @Override
    public LoadUserInteractor get() {
        // The argument order must match LoadUserInteractor's constructor, which, unlike
        // DownloadIssueInteractor's, puts the executors last.
        return new LoadUserInteractor(config.get(), spRalsaviaApi.get(),
                threadExecutor.get(), postExecutionThread.get());
    }

    public static LoadUserInteractorFactory create(Provider<RalsaviaConfiguration> config,
                                                   Provider<ApiService> spRalsaviaApi,
                                                   Provider<ThreadExecutor> threadExecutor,
                                                   Provider<PostExecutionThread> postExecutionThread) {
        return new LoadUserInteractorFactory(config, spRalsaviaApi, threadExecutor, postExecutionThread);
    }
}
