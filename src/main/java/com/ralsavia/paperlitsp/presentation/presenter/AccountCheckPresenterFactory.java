/*
 * Dagger factory that builds a new AccountCheckPresenter on every get(), drawing one value from
 * each of six providers. The presenter is never cached here, so whether instances or their
 * dependencies are shared depends entirely on the providers handed in.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;

import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.domain.AccountDomain;
import com.ralsavia.reader.analytics.RalsaviaAnalytics;
import com.ralsavia.reader.domain.executor.PostExecutionThread;
import com.ralsavia.reader.domain.executor.ThreadExecutor;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AccountCheckPresenterFactory implements Factory<AccountCheckPresenter> {
  /**
   * Providers are held rather than values, so each get() asks them afresh.
   */
  private final Provider<Context> context;

  private final Provider<AccountDomain> accountDomain;

  private final Provider<ApiService> apiService;

  private final Provider<RalsaviaAnalytics> analytics;

  private final Provider<ThreadExecutor> ioExecutor;

  private final Provider<PostExecutionThread> mainExecutor;

  public AccountCheckPresenterFactory(Provider<Context> context, Provider<AccountDomain> accountDomain,
      Provider<ApiService> apiService, Provider<RalsaviaAnalytics> analytics, Provider<ThreadExecutor> ioExecutor,
      Provider<PostExecutionThread> mainExecutor) {
    this.context = context;
    this.accountDomain = accountDomain;
    this.apiService = apiService;
    this.analytics = analytics;
    this.ioExecutor = ioExecutor;
    this.mainExecutor = mainExecutor;
  }

  @Override
  public AccountCheckPresenter get() {
    // Argument order follows the presenter constructor: context, account list, api, analytics, io
    // executor, then main executor.
    return new AccountCheckPresenter(context.get(), accountDomain.get(), apiService.get(), analytics.get(), ioExecutor.get(), mainExecutor.get());
  }

  public static AccountCheckPresenterFactory create(Provider<Context> context,
      Provider<AccountDomain> accountDomain, Provider<ApiService> apiService, Provider<RalsaviaAnalytics> analytics,
      Provider<ThreadExecutor> ioExecutor, Provider<PostExecutionThread> mainExecutor) {
    // Static shorthand for the constructor; no argument is checked, so a null provider fails only
    // when get() calls it.
    return new AccountCheckPresenterFactory(context, accountDomain, apiService, analytics, ioExecutor, mainExecutor);
  }
}
