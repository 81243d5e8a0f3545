/*
 * Dagger factory that creates a new TabBarPresenter from three stored providers on each get call;
 * create is a static equivalent of the constructor.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitsp.repository.SPDataRepository;
import com.ralsavia.reader.navigation.DigiContentNavigator;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class TabBarPresenterFactory implements Factory<TabBarPresenter> {
  private final Provider<RalsaviaConfiguration> configProvider;
  private final Provider<DigiContentNavigator> readerProvider;
  private final Provider<SPDataRepository> menuProvider;

  public TabBarPresenterFactory(
      Provider<RalsaviaConfiguration> configProvider,
      Provider<DigiContentNavigator> readerProvider,
      Provider<SPDataRepository> menuProvider) {
    this.configProvider = configProvider;
    this.readerProvider = readerProvider;
    this.menuProvider = menuProvider;
  }

  @Override
  public TabBarPresenter get() {
    // Resolves the configuration, navigator and data repository providers in the presenter
    // constructor's order on every call.
    return new TabBarPresenter(configProvider.get(), readerProvider.get(), menuProvider.get());
  }

  public static TabBarPresenterFactory create(
      Provider<RalsaviaConfiguration> configProvider,
      Provider<DigiContentNavigator> readerProvider,
      Provider<SPDataRepository> menuProvider) {
    return new TabBarPresenterFactory(configProvider, readerProvider, menuProvider);
  }
}
