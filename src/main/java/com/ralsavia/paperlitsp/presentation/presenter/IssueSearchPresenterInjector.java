/*
 * Assigns collaborators of an IssueSearchPresenter directly into its package-private fields, one
 * static method per field. Being in the same package is what lets it reach those fields; no method
 * checks for null, and each call overwrites any earlier value.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.billing.services.BillingServiceProvider;
import com.ralsavia.reader.util.settings.ReaderSettings;
import com.ralsavia.paperlitsp.interactors.IssueSearchUseCase;
import com.ralsavia.paperlitsp.presentation.mapper.SearchProvider;
import com.ralsavia.paperlitsp.presentation.presenter.model.IssueModel;
import com.ralsavia.reader.analytics.RalsaviaAnalytics;

public final class IssueSearchPresenterInjector {
  public static void injectIssueModel(IssueSearchPresenter target, IssueModel issueModel) {
      target.issueModel = issueModel;
  }

  /**
   * searchUseCase, searchProvider, issueModel and analytics must be set before loadModel or
   * onSearch run, since the presenter uses them unchecked.
   */
  public static void injectSearchUseCase(IssueSearchPresenter target, IssueSearchUseCase searchUseCase) {
      target.searchUseCase = searchUseCase;
  }

  public static void injectReaderSettings(IssueSearchPresenter target, ReaderSettings readerSettings) {
      target.readerSettings = readerSettings;
  }

  public static void injectAnalytics(IssueSearchPresenter target, RalsaviaAnalytics analytics) {
      target.analytics = analytics;
  }

  public static void injectBillingServices(IssueSearchPresenter target, BillingServiceProvider billingServices) {
      target.billingServices = billingServices;
  }

  public static void injectSearchProvider(IssueSearchPresenter target, SearchProvider searchProvider) {
      target.searchProvider = searchProvider;
  }
}
