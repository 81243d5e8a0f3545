package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.paperlitsp.interactors.IssueLoadInteractor;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Despite its name, builds an ApplicationSelectPresenter from a single IssueLoadInteractor
 * provider, anew on each get().
 */
public final class SearchModelFactory implements Factory<ApplicationSelectPresenter> {
  private final Provider<IssueLoadInteractor> issueLoadInteractor;

  public SearchModelFactory(Provider<IssueLoadInteractor> issueLoadInteractor) {
    this.issueLoadInteractor = issueLoadInteractor;
  }

  @Override
  public ApplicationSelectPresenter get() {
    return new ApplicationSelectPresenter(issueLoadInteractor.get());
  }

  public static SearchModelFactory create(Provider<IssueLoadInteractor> issueLoadInteractor) {
    return new SearchModelFactory(issueLoadInteractor);
  }
}
