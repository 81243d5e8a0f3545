package com.ralsavia.paperlitsp.internal.navigation;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.presenter.IssueNavigator;
import com.ralsavia.reader.PageIndex;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.log.Logger;

import java.io.IOException;

/**
 * Opens an issue at a page: /PUBLICATION/ISSUE/PAGE, the page counted from 0 (none: the first).
 * The issue is fetched from the backend first; one the user neither owns nor has downloaded opens
 * the paywall instead (IssueNavigator).
 */
public class ReadIssueAction extends DeepLinkAction {

    public ReadIssueAction(FragmentActivity activity, String path) {
        super(activity, path);
    }

    @Override
    public void execute() {
        String publicationId = getPathField(1);
        String issueId = getPathField(2);
        String page = getPathField(3);
        // The link's page is 0-based and the navigator gets it 1-based: "4" gives 5, and none
        // gives 1. A non-numeric page throws before loading starts.
        int pageNumber = new PageIndex(page == null ? 0 : Integer.parseInt(page), PageIndex.IndexBase.ZERO_BASED)
                .convertTo(PageIndex.IndexBase.ONE_BASED);
        showLoading();
        DependencyInjector.getThreadExecutor().execute(() -> {
            try {
                // Only the first issue of the backend's answer is used.
                IssueModel issue = new IssueModel(
                        DependencyInjector.getApiService().getNotCachedIssue(publicationId, issueId).getIssue(0), null);
                // Downloaded as in the lists: the archive holds it.
                issue.setDownloaded(DependencyInjector.getArchive().findArchivedIssue(publicationId, issueId) != null);
                // Hiding the overlay and the navigation must run on the UI thread.
                activity.runOnUiThread(() -> {
                    hideLoading();
                    new IssueNavigator(DependencyInjector.getNavigator()).openIssuePage(activity, issue, pageNumber);
                });
            } catch (IOException | ApiException e) {
                Logger.warning("ReadIssueAction: no issue " + publicationId + "/" + issueId + ": " + e.getMessage());
                // On failure the overlay is hidden and nothing opens; the user sees no message.
                activity.runOnUiThread(this::hideLoading);
            }
        });
    }
}
