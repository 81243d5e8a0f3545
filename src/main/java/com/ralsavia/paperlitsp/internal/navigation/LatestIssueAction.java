/*
 * Deep-link action that opens the newest issue of the loaded publication at page 0. It takes the
 * PublicationList from the loader, or loads it first, then asks the issues use case for that
 * list's id. It turns the first returned issue into a READ link that is resolved and executed. A
 * loading indicator is shown at the start and hidden by every issue callback and by the loader's
 * refresh and error callbacks.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.domain.Issue;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.paperlitcore.loader.PublicationLoader;
import com.ralsavia.paperlitsp.interactors.IssuesUseCase;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.navigation.DigiContentNavigator;

import java.net.URISyntaxException;
import java.util.List;

public class LatestIssueAction extends DeepLinkAction {

  DigiContentNavigator navigator;

  IssuesUseCase issueListUseCase;

  PublicationLoader publicationLoader;

  LatestIssueAction(FragmentActivity activity, String uri) {
    super(activity, uri);
    DependencyInjector.inject(this);
  }

  @Override
  public void execute() {
    openLatestPublication();
  }

  // Uses the already loaded publication list when available, otherwise loads it first.
  private void openLatestPublication() {
    showLoading();
    PublicationList publicationList = publicationLoader.getPublication();
    if (publicationList != null) {
      openPublication(publicationList);
    } else {
      publicationLoader.load(new PublicationLoader.Listener() {

        @Override
        public void onLoaded(PublicationList publicationList) {
          // hideLoading is not called here; the callbacks in openPublication hide the indicator
          // once the issue request ends.
          openPublication(publicationList);
        }

        @Override
        public void onRefreshed(PublicationList publicationList) {
          // A refresh result only hides the indicator and never opens an issue.
          hideLoading();
        }

        @Override
        public void onError(ErrorBundle e) {
          hideLoading();
        }
      });
    }
  }

  private void openPublication(PublicationList publicationList) {
    String publicationId = publicationList.getId();
    issueListUseCase.load(publicationId, new IssuesUseCase.IssuesCallback() {
      @Override
      public void onSuccess(String publicationId, IssueList mIssueList, List<PPArchivedIssue> archivedIssueList) {
        Issue latestIssue = mIssueList.getIssue(0);

        try {
          DeepLinkResolver.resolve(activity,
              String.format("ralsavia://READ/%s/%s/%s", latestIssue.getPublicationId(), latestIssue.getIssueId(), 0))
              .action().execute();
        } catch (URISyntaxException e) {
          e.printStackTrace();
        }
        // Runs after the link's action executes, or after a URISyntaxException is printed.
        hideLoading();
      }

      @Override
      public void onFailure(String publicationId, IssueList mIssueList, List<PPArchivedIssue> archivedIssueList) {
        hideLoading();
      }

      @Override
      public void onError(ErrorBundle error) {
        hideLoading();
      }

      @Override
      public void onFinish() {
        hideLoading();
      }

      @Override
      public void onCancel() {
        hideLoading();
      }
    });
  }
}
