/*
 * Static setters that assign LastIssueAction's package-private fields, one per method; they can do
 * this because they share its package. configuration must be set before execute runs, because
 * currentIssue dereferences it on every path.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitsp.interactors.ContentListUseCase;
import com.ralsavia.paperlitsp.interactors.IssuesUseCase;
import com.ralsavia.reader.navigation.DigiContentNavigator;

public final class LastIssueInjector {

  public static void injectNavigator(LastIssueAction target, DigiContentNavigator navigator) {
    target.navigator = navigator;
  }

  public static void injectConfiguration(LastIssueAction target, RalsaviaConfiguration configuration) {
    target.configuration = configuration;
  }

  public static void injectPublicationListUseCase(LastIssueAction target, ContentListUseCase publicationListUseCase) {
    target.publicationListUseCase = publicationListUseCase;
  }

  public static void injectIssueListUseCase(LastIssueAction target, IssuesUseCase issueListUseCase) {
    target.issueListUseCase = issueListUseCase;
  }
}
