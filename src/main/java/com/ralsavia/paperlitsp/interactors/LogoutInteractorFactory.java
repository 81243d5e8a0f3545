/*
 * Dagger-style factory that builds a LogoutInteractor from six providers: thread executor,
 * post-execution thread, ApiService, account list, application Context and analytics. get resolves
 * every provider on each call and passes the values in that same order, so each call yields a new
 * interactor. Whether the account list or analytics object is shared between interactors depends
 * on the providers. create is a static wrapper that only stores the providers.
 */
package com.ralsavia.paperlitsp.interactors;

import android.content.Context;

import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.domain.AccountDomain;
import com.ralsavia.reader.analytics.RalsaviaAnalytics;
import com.ralsavia.reader.domain.executor.PostExecutionThread;
import com.ralsavia.reader.domain.executor.ThreadExecutor;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class LogoutInteractorFactory implements Factory<LogoutInteractor> {
    private final Provider<ThreadExecutor> threadExecutor;
    private final Provider<PostExecutionThread> postExecutionThread;
    private final Provider<ApiService> spRalsaviaApi;
    private final Provider<AccountDomain> appAccountList;
    /**
     * Supplies the Context the interactor uses for preferences, broadcasts and binding the billing
     * service; the interactor keeps it for as long as it lives.
     */
    private final Provider<Context> applicationContext;
    private final Provider<RalsaviaAnalytics> ippAnalytics;

    public LogoutInteractorFactory(Provider<ThreadExecutor> threadExecutor,
                                   Provider<PostExecutionThread> postExecutionThread,
                                   Provider<ApiService> spRalsaviaApi,
                                   Provider<AccountDomain> appAccountList,
                                   Provider<Context> applicationContext,
                                   Provider<RalsaviaAnalytics> ippAnalytics) {
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
        this.spRalsaviaApi = spRalsaviaApi;
        this.appAccountList = appAccountList;
        this.applicationContext = applicationContext;
        this.ippAnalytics = ippAnalytics;
    }

    @Override
    public LogoutInteractor get() {
        return new LogoutInteractor(
                threadExecutor.get(),
                postExecutionThread.get(),
                spRalsaviaApi.get(),
                appAccountList.get(),
                applicationContext.get(),
                ippAnalytics.get());
    }

    /**
     * Nothing is resolved here; the providers are first called in get.
     */
    public static LogoutInteractorFactory create(Provider<ThreadExecutor> threadExecutor,
                                                 Provider<PostExecutionThread> postExecutionThread,
                                                 Provider<ApiService> spRalsaviaApi,
                                                 Provider<AccountDomain> appAccountList,
                                                 Provider<Context> applicationContext,
                                                 Provider<RalsaviaAnalytics> ippAnalytics) {
        return new LogoutInteractorFactory(
                threadExecutor,
                postExecutionThread,
                spRalsaviaApi,
                appAccountList,
                applicationContext,
                ippAnalytics
        );
    }
}
