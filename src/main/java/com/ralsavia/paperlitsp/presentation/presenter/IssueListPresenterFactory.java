package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.billing.services.BillingServiceProvider;
import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitcore.configuration.ThemeTinter;
import com.ralsavia.paperlitsp.interactors.ListIssuesUseCaseContract;
import com.ralsavia.paperlitsp.manager.IssueManager;
import com.ralsavia.reader.navigation.DigiContentNavigator;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory that builds an IssueListPresenter from nine providers; the argument order in get
 * must match the presenter constructor exactly.
 */
public final class IssueListPresenterFactory implements Factory<IssueListPresenter> {
  private final Provider<ListIssuesUseCaseContract> listIssuesUseCaseProvider;
  private final Provider<DigiContentNavigator> readerProvider;
  private final Provider<RalsaviaConfiguration> configProvider;
  private final Provider<ThemeTinter> settingsProvider;
  private final Provider<RestoreController> restoreControllerProvider;
  private final Provider<BillingServiceProvider> billingProvider;
  private final Provider<ApplicationSelectPresenter> applicationSelectPresenterProvider;
  private final Provider<IssueManager> issueManagerProvider;
  private final Provider<AccountCheckPresenter> accountCheckPresenterProvider;

  /**
   * Stores the providers without calling them, so nothing is resolved until get is invoked.
   */
  public IssueListPresenterFactory(
      Provider<ListIssuesUseCaseContract> listIssuesUseCaseProvider,
      Provider<DigiContentNavigator> readerProvider,
      Provider<RalsaviaConfiguration> configProvider,
      Provider<ThemeTinter> settingsProvider,
      Provider<RestoreController> restoreControllerProvider,
      Provider<BillingServiceProvider> billingProvider,
      Provider<ApplicationSelectPresenter> applicationSelectPresenterProvider,
      Provider<IssueManager> issueManagerProvider,
      Provider<AccountCheckPresenter> accountCheckPresenterProvider) {
    this.listIssuesUseCaseProvider = listIssuesUseCaseProvider;
    this.readerProvider = readerProvider;
    this.configProvider = configProvider;
    this.settingsProvider = settingsProvider;
    this.restoreControllerProvider = restoreControllerProvider;
    this.billingProvider = billingProvider;
    this.applicationSelectPresenterProvider = applicationSelectPresenterProvider;
    this.issueManagerProvider = issueManagerProvider;
    this.accountCheckPresenterProvider = accountCheckPresenterProvider;
  }

  @Override
  public IssueListPresenter get() {
    // Each call resolves every provider again, so whether collaborators are shared or fresh per
    // presenter depends on the scope each provider was bound with, not on this factory.
    return new IssueListPresenter(listIssuesUseCaseProvider.get(), readerProvider.get(), configProvider.get(), settingsProvider.get(), restoreControllerProvider.get(), billingProvider.get(), applicationSelectPresenterProvider.get(), issueManagerProvider.get(), accountCheckPresenterProvider.get());
  }

  public static IssueListPresenterFactory create(
      Provider<ListIssuesUseCaseContract> listIssuesUseCaseProvider,
      Provider<DigiContentNavigator> readerProvider,
      Provider<RalsaviaConfiguration> configProvider,
      Provider<ThemeTinter> settingsProvider,
      Provider<RestoreController> restoreControllerProvider,
      Provider<BillingServiceProvider> billingProvider,
      Provider<ApplicationSelectPresenter> applicationSelectPresenterProvider,
      Provider<IssueManager> issueManagerProvider,
      Provider<AccountCheckPresenter> accountCheckPresenterProvider) {
    // Static entry point matching the constructor; arguments are passed through in the same order,
    // so reordering parameters here changes which provider feeds which constructor slot.
    return new IssueListPresenterFactory(listIssuesUseCaseProvider, readerProvider, configProvider, settingsProvider, restoreControllerProvider, billingProvider, applicationSelectPresenterProvider, issueManagerProvider, accountCheckPresenterProvider);
  }
}
