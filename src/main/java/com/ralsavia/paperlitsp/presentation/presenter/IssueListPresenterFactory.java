/*
 * Dagger factory that creates a new IssueListPresenter on each get call. It keeps one provider per
 * constructor argument and resolves all of them at that moment. Whether the presenter receives
 * fresh or shared dependencies depends on how each provider is bound. The static create method and
 * the constructor are interchangeable ways to build the factory.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.billing.services.BillingServiceProvider;
import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitsp.interactors.IssuesUseCase;
import com.ralsavia.paperlitsp.presentation.mapper.IssueMapper;
import com.ralsavia.reader.domain.executor.ThreadExecutor;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory that builds an IssueListPresenter from seven providers; the argument order in get
 * must match the presenter constructor exactly.
 */
public final class IssueListPresenterFactory implements Factory<IssueListPresenter> {
  /**
   * Providers are stored unresolved, so nothing is created until get is called.
   */
  private final Provider<IssuesUseCase> useCaseProvider;
  private final Provider<IssueMapper> mapperProvider;
  private final Provider<IssueNavigator> navigatorProvider;
  private final Provider<RalsaviaConfiguration> configProvider;
  private final Provider<BillingServiceProvider> billingProvider;
  private final Provider<ApiService> apiProvider;
  private final Provider<ThreadExecutor> executorProvider;

  public IssueListPresenterFactory(
      Provider<IssuesUseCase> useCaseProvider,
      Provider<IssueMapper> mapperProvider,
      Provider<IssueNavigator> navigatorProvider,
      Provider<RalsaviaConfiguration> configProvider,
      Provider<BillingServiceProvider> billingProvider,
      Provider<ApiService> apiProvider,
      Provider<ThreadExecutor> executorProvider) {
    this.useCaseProvider = useCaseProvider;
    this.mapperProvider = mapperProvider;
    this.navigatorProvider = navigatorProvider;
    this.configProvider = configProvider;
    this.billingProvider = billingProvider;
    this.apiProvider = apiProvider;
    this.executorProvider = executorProvider;
  }

  @Override
  public IssueListPresenter get() {
    // Calls all seven providers in the presenter constructor's parameter order, then builds a new
    // presenter, so two calls give two distinct presenters.
    return new IssueListPresenter(useCaseProvider.get(), mapperProvider.get(), navigatorProvider.get(), configProvider.get(), billingProvider.get(), apiProvider.get(), executorProvider.get());
  }

  public static IssueListPresenterFactory create(
      Provider<IssuesUseCase> useCaseProvider,
      Provider<IssueMapper> mapperProvider,
      Provider<IssueNavigator> navigatorProvider,
      Provider<RalsaviaConfiguration> configProvider,
      Provider<BillingServiceProvider> billingProvider,
      Provider<ApiService> apiProvider,
      Provider<ThreadExecutor> executorProvider) {
    // Static form of the constructor; it only wraps the same seven providers and resolves none of
    // them.
    return new IssueListPresenterFactory(useCaseProvider, mapperProvider, navigatorProvider, configProvider, billingProvider, apiProvider, executorProvider);
  }
}
