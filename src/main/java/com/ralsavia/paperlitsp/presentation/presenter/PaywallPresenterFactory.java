/*
 * Creates PaywallPresenter instances for Dagger. get pulls the four constructor arguments from
 * their providers and builds the presenter. It then fills the four @Inject fields one at a time
 * through PresenterInjector and returns the finished instance. Every get call asks each provider
 * again, so whether collaborators are shared depends on how those providers are scoped. The static
 * create method takes the same eight providers in the same order as the constructor.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitcore.configuration.ThemeTinter;
import com.ralsavia.paperlitsp.presentation.presenter.payment.PaymentController;
import com.ralsavia.reader.analytics.RalsaviaAnalytics;
import com.ralsavia.reader.navigation.DigiContentNavigator;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PaywallPresenterFactory implements Factory<PaywallPresenter> {
  private final Provider<RalsaviaConfiguration> configurationProvider;

  private final Provider<ThemeTinter> themeTinterProvider;

  private final Provider<RalsaviaAnalytics> analyticsTrackerProvider;

  private final Provider<DigiContentNavigator> readerNavigatorProvider;

  private final Provider<AccountCheckPresenter> subscriptionStateProvider;

  private final Provider<SsoLoginPresenter> linkOpenerProvider;

  private final Provider<PaymentController> billingHelperProvider;

  private final Provider<ProductBundlesPresenter> productBundleFetcherProvider;

  /**
   * The providers are only stored here. Nothing is built until get is called.
   */
  public PaywallPresenterFactory(
      Provider<RalsaviaConfiguration> configurationProvider,
      Provider<ThemeTinter> themeTinterProvider,
      Provider<RalsaviaAnalytics> analyticsTrackerProvider,
      Provider<DigiContentNavigator> readerNavigatorProvider,
      Provider<AccountCheckPresenter> subscriptionStateProvider,
      Provider<SsoLoginPresenter> linkOpenerProvider,
      Provider<PaymentController> billingHelperProvider,
      Provider<ProductBundlesPresenter> productBundleFetcherProvider) {
    this.configurationProvider = configurationProvider;
    this.themeTinterProvider = themeTinterProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
    this.readerNavigatorProvider = readerNavigatorProvider;
    this.subscriptionStateProvider = subscriptionStateProvider;
    this.linkOpenerProvider = linkOpenerProvider;
    this.billingHelperProvider = billingHelperProvider;
    this.productBundleFetcherProvider = productBundleFetcherProvider;
  }

  @Override
  public PaywallPresenter get() {
    PaywallPresenter instance =
        new PaywallPresenter(
            configurationProvider.get(),
            themeTinterProvider.get(),
            analyticsTrackerProvider.get(),
            readerNavigatorProvider.get());
    // Field injection happens after construction, so the presenter's constructor cannot use these
    // four collaborators; they are only available to later calls such as start and refresh.
    PresenterInjector.injectDependency(instance, subscriptionStateProvider.get());
    PresenterInjector.injectDependency(instance, linkOpenerProvider.get());
    PresenterInjector.injectDependency(instance, billingHelperProvider.get());
    PresenterInjector.injectDependency(instance, productBundleFetcherProvider.get());
    return instance;
  }

  /**
   * Same as calling the constructor directly, with the providers kept in the same order.
   */
  public static PaywallPresenterFactory create(
      Provider<RalsaviaConfiguration> configurationProvider,
      Provider<ThemeTinter> themeTinterProvider,
      Provider<RalsaviaAnalytics> analyticsTrackerProvider,
      Provider<DigiContentNavigator> readerNavigatorProvider,
      Provider<AccountCheckPresenter> subscriptionStateProvider,
      Provider<SsoLoginPresenter> linkOpenerProvider,
      Provider<PaymentController> billingHelperProvider,
      Provider<ProductBundlesPresenter> productBundleFetcherProvider) {
    return new PaywallPresenterFactory(
        configurationProvider,
        themeTinterProvider,
        analyticsTrackerProvider,
        readerNavigatorProvider,
        subscriptionStateProvider,
        linkOpenerProvider,
        billingHelperProvider,
        productBundleFetcherProvider);
  }
}
