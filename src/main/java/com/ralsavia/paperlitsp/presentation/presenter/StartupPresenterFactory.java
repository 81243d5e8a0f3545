/*
 * Dagger factory that builds a fresh StartupPresenter on each get() from three providers: the
 * context, the user-loading use case and the modal event interactor.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;

import com.ralsavia.paperlitsp.interactors.ModalEventInteractor;
import com.ralsavia.paperlitsp.interactors.LoadUserUseCase;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class StartupPresenterFactory implements Factory<StartupPresenter> {
  private final Provider<Context> context;

  private final Provider<LoadUserUseCase> startupListUseCase;

  private final Provider<ModalEventInteractor> dismissNotification;

  public StartupPresenterFactory(Provider<Context> context,
      Provider<LoadUserUseCase> startupListUseCase,
      Provider<ModalEventInteractor> dismissNotification) {
    this.context = context;
    this.startupListUseCase = startupListUseCase;
    this.dismissNotification = dismissNotification;
  }

  @Override
  public StartupPresenter get() {
    // Each get() yields its own presenter, with its own dismiss receiver and callback objects;
    // this factory shares nothing between instances.
    return new StartupPresenter(context.get(), startupListUseCase.get(), dismissNotification.get());
  }

  public static StartupPresenterFactory create(Provider<Context> context,
      Provider<LoadUserUseCase> startupListUseCase,
      Provider<ModalEventInteractor> dismissNotification) {
    // Static shorthand for the constructor; the providers are not checked until get() calls them.
    return new StartupPresenterFactory(context, startupListUseCase, dismissNotification);
  }
}
