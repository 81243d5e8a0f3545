/*
 * Dagger factory that creates a new SsoLoginPresenter on each get call from twelve stored
 * providers. The providers are resolved only inside get and are passed in the exact parameter
 * order of the presenter constructor. Whether the presenter receives shared or fresh dependencies
 * depends on how each provider is bound. The static create method builds the same factory as the
 * constructor.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;

import com.ralsavia.billing.services.BillingServiceProvider;
import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitsp.interactors.DeleteAccountUseCase;
import com.ralsavia.paperlitsp.interactors.LogoutUseCase;
import com.ralsavia.paperlitsp.presentation.mapper.IssueMapper;
import com.ralsavia.paperlitsp.presentation.view.component.MessageBanner;
import com.ralsavia.reader.analytics.RalsaviaAnalytics;
import com.ralsavia.reader.navigation.DigiContentNavigator;
import com.ralsavia.reader.domain.executor.PostExecutionThread;
import com.ralsavia.reader.domain.executor.ThreadExecutor;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SsoLoginPresenterFactory implements Factory<SsoLoginPresenter> {
  /**
   * The context it supplies is used by the presenter for string lookups, preferences, local
   * broadcasts and binding the billing service.
   */
  private final Provider<Context> contextProvider;
  private final Provider<ApiService> apiProvider;
  private final Provider<ThreadExecutor> backgroundExecutorProvider;
  /**
   * Kept separate from the background executor; the presenter posts all view updates through this
   * one.
   */
  private final Provider<PostExecutionThread> uiExecutorProvider;
  private final Provider<RalsaviaConfiguration> configProvider;
  private final Provider<DigiContentNavigator> navigatorProvider;
  /**
   * Supplies the constructor's IssueMapper argument, stored there as issueMapper.
   */
  private final Provider<IssueMapper> issueMapperProvider;
  private final Provider<BillingServiceProvider> billingProvider;
  private final Provider<RalsaviaAnalytics> accountTrackerProvider;
  private final Provider<MessageBanner> messengerProvider;
  private final Provider<LogoutUseCase> logoutInteractorProvider;
  private final Provider<DeleteAccountUseCase> deleteAccountInteractorProvider;

  /**
   * Only stores the providers; nothing is created until get is called.
   */
  public SsoLoginPresenterFactory(
      Provider<Context> contextProvider,
      Provider<ApiService> apiProvider,
      Provider<ThreadExecutor> backgroundExecutorProvider,
      Provider<PostExecutionThread> uiExecutorProvider,
      Provider<RalsaviaConfiguration> configProvider,
      Provider<DigiContentNavigator> navigatorProvider,
      Provider<IssueMapper> issueMapperProvider,
      Provider<BillingServiceProvider> billingProvider,
      Provider<RalsaviaAnalytics> accountTrackerProvider,
      Provider<MessageBanner> messengerProvider,
      Provider<LogoutUseCase> logoutInteractorProvider,
      Provider<DeleteAccountUseCase> deleteAccountInteractorProvider) {
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
    this.backgroundExecutorProvider = backgroundExecutorProvider;
    this.uiExecutorProvider = uiExecutorProvider;
    this.configProvider = configProvider;
    this.navigatorProvider = navigatorProvider;
    this.issueMapperProvider = issueMapperProvider;
    this.billingProvider = billingProvider;
    this.accountTrackerProvider = accountTrackerProvider;
    this.messengerProvider = messengerProvider;
    this.logoutInteractorProvider = logoutInteractorProvider;
    this.deleteAccountInteractorProvider = deleteAccountInteractorProvider;
  }

  @Override
  public SsoLoginPresenter get() {
    // The order must match the presenter constructor. The background ThreadExecutor comes before
    // the PostExecutionThread, and the navigator comes before the IssueMapper. All twelve
    // providers are called on every get, so each call yields a separate presenter.
    return new SsoLoginPresenter(contextProvider.get(), apiProvider.get(), backgroundExecutorProvider.get(), uiExecutorProvider.get(), configProvider.get(), navigatorProvider.get(), issueMapperProvider.get(), billingProvider.get(), accountTrackerProvider.get(), messengerProvider.get(), logoutInteractorProvider.get(), deleteAccountInteractorProvider.get());
  }

  public static SsoLoginPresenterFactory create(
      Provider<Context> contextProvider,
      Provider<ApiService> apiProvider,
      Provider<ThreadExecutor> backgroundExecutorProvider,
      Provider<PostExecutionThread> uiExecutorProvider,
      Provider<RalsaviaConfiguration> configProvider,
      Provider<DigiContentNavigator> navigatorProvider,
      Provider<IssueMapper> issueMapperProvider,
      Provider<BillingServiceProvider> billingProvider,
      Provider<RalsaviaAnalytics> accountTrackerProvider,
      Provider<MessageBanner> messengerProvider,
      Provider<LogoutUseCase> logoutInteractorProvider,
      Provider<DeleteAccountUseCase> deleteAccountInteractorProvider) {
    // Static equivalent of the constructor; it resolves none of the providers.
    return new SsoLoginPresenterFactory(contextProvider, apiProvider, backgroundExecutorProvider, uiExecutorProvider, configProvider, navigatorProvider, issueMapperProvider, billingProvider, accountTrackerProvider, messengerProvider, logoutInteractorProvider, deleteAccountInteractorProvider);
  }
}
