/*
 * Static setters that assign LatestIssueAction's package-private navigator, issueListUseCase and
 * publicationLoader fields. publicationLoader and issueListUseCase must be set before execute,
 * since openLatestPublication and openPublication dereference them.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import com.ralsavia.paperlitcore.loader.PublicationLoader;
import com.ralsavia.paperlitsp.interactors.IssuesUseCase;
import com.ralsavia.reader.navigation.DigiContentNavigator;

public final class LatestIssueInjector {

  public static void injectNavigator(LatestIssueAction target, DigiContentNavigator navigator) {
    target.navigator = navigator;
  }

  public static void injectIssueListUseCase(LatestIssueAction target, IssuesUseCase issueListUseCase) {
    target.issueListUseCase = issueListUseCase;
  }

  public static void injectPublicationLoader(LatestIssueAction target, PublicationLoader publicationLoader) {
    target.publicationLoader = publicationLoader;
  }
}
