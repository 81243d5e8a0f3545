/*
 * Part of the Dagger wiring for the presenter package, implementing dagger.internal.Factory for
 * the application-select screen.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.paperlitsp.interactors.IssueLoadInteractor;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds an ApplicationSelectPresenter from a single IssueLoadInteractor
 * provider, anew on each get().
 */
public final class ApplicationSelectPresenterFactory implements Factory<ApplicationSelectPresenter> {
  /**
   * The provider is held instead of its value, so each get() takes whatever interactor the
   * provider hands out at that moment.
   */
  private final Provider<IssueLoadInteractor> issueLoadInteractor;

  public ApplicationSelectPresenterFactory(Provider<IssueLoadInteractor> issueLoadInteractor) {
    this.issueLoadInteractor = issueLoadInteractor;
  }

  @Override
  public ApplicationSelectPresenter get() {
    return new ApplicationSelectPresenter(issueLoadInteractor.get());
  }

  /**
   * Static equivalent of the constructor; it caches nothing and does not check its argument.
   */
  public static ApplicationSelectPresenterFactory create(Provider<IssueLoadInteractor> issueLoadInteractor) {
    return new ApplicationSelectPresenterFactory(issueLoadInteractor);
  }
}
