/*
 * Dagger factory: get and the instance create both build a new RestoreController on each call,
 * using the LocalBroadcastManager the provider returns at that moment. The static create only
 * wraps a provider.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class RestoreControllerFactory implements Factory<RestoreController> {
  private final Provider<LocalBroadcastManager> broadcastManagerProvider;

  public RestoreControllerFactory(Provider<LocalBroadcastManager> broadcastManagerProvider) {
    this.broadcastManagerProvider = broadcastManagerProvider;
  }

  @Override
  public RestoreController get() {
    return create();
  }

  public RestoreController create() {
    // No instance is cached here.
    return new RestoreController(broadcastManagerProvider.get());
  }

  public static RestoreControllerFactory create(
      Provider<LocalBroadcastManager> broadcastManagerProvider) {
    return new RestoreControllerFactory(broadcastManagerProvider);
  }
}
