/*
 * Deep-link action that reopens an issue by resolving other deep links rather than navigating
 * directly. It asks the configuration for the issue to display, using ContentLauncher's display
 * metrics and settings. If that issue has a publication id, it builds a READ link with the saved
 * page; otherwise it resolves OPENLATESTISSUE.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import android.util.DisplayMetrics;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitcore.domain.Issue;
import com.ralsavia.paperlitsp.interactors.ContentListUseCase;
import com.ralsavia.paperlitsp.interactors.IssuesUseCase;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.reader.ContentLauncher;
import com.ralsavia.reader.navigation.DigiContentNavigator;
import com.ralsavia.reader.util.PageLocator;

import java.net.URISyntaxException;

public class LastIssueAction extends DeepLinkAction {

  DigiContentNavigator navigator;

  RalsaviaConfiguration configuration;

  ContentListUseCase publicationListUseCase;

  IssuesUseCase issueListUseCase;


  LastIssueAction(FragmentActivity activity, String uri) {
    super(activity, uri);
    DependencyInjector.inject(this);
  }

  // Resumes the last read issue at its saved page, otherwise opens the latest issue.
  @Override
  public void execute() {
    if (hasLastIssue()) {
      openReadLastIssue();
    } else {
      openLatestIssue();
    }
  }

  private void openLatestIssue() {
    try {
      // A URISyntaxException is only printed, so execute then ends without navigating.
      DeepLinkResolver.resolve(activity, "ralsavia://OPENLATESTISSUE").action().execute();
    } catch (URISyntaxException e) {
      e.printStackTrace();
    }
  }

  private boolean hasLastIssue() {
    // currentIssue is queried again in openReadLastIssue, so the configuration is asked twice for
    // each execute.
    return currentIssue().getPublicationId() != null;
  }

  private void openReadLastIssue() {
    Issue latestIssue = currentIssue();
    // PageLocator finds the page for this issue and publication id pair, and that page becomes the
    // third path segment.
    int page = new PageLocator().findPage(latestIssue.getIssueId(), latestIssue.getPublicationId());
    try {
      DeepLinkResolver.resolve(activity, String.format("ralsavia://READ/%s/%s/%s",
          latestIssue.getPublicationId(),
          latestIssue.getIssueId(),
          page)).action().execute();
    } catch (URISyntaxException e) {
      e.printStackTrace();
    }
  }

  private Issue currentIssue() {
    DisplayMetrics displayMetrics = ContentLauncher.getInstance().getDisplayMetrics();
    ContentLauncher.Settings displayOptions = ContentLauncher.getSettings();
    // configuration must be set before execute, since every branch reaches this call.
    return configuration.getDisplayIssue(displayMetrics, displayOptions);
  }
}
