/*
 * Serves two loads: the user's subscriptions, passed straight to the repository, and one
 * publication's issues, picked out of the archive of downloaded issues. The archive load keeps the
 * archived issues whose "publicationId" matches and reports either none or the matches as more
 * issues of the list, with no category.
 */
package com.ralsavia.paperlitcore.loader;

import com.ralsavia.paperlitcore.domain.Category;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.paperlitcore.repository.DataRepository;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.archive.IssuesArchive;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves the logged-in user's subscriptions through the app's data repository, and a
 * publication's issues from the archive of downloaded issues.
 */
public class IssueListLoader {

    private final DataRepository repository;
    private final IssuesArchive archive;

    public IssueListLoader(DataRepository repository, IssuesArchive archive) {
        this.repository = repository;
        this.archive = archive;
    }

    public void load(IssueListListener listener) {
        repository.getSubscriptionList(listener);
    }

    /** The archived issues of the publication, as more issues of its list (no category), or none. */
    @SuppressWarnings("unchecked")
    public void loadArchive(String publicationId, String archiveId, ListCallback callback) {
        archive.loadArchive(loaded -> {
            List<PPArchivedIssue> issues = new ArrayList<>();
            for (PPArchivedIssue issue : (List<PPArchivedIssue>) loaded) {
                // publicationId must not be null, as equals is called on it; issues whose key
                // holds another value are left out.
                if (publicationId.equals(issue.getStringForKey("publicationId"))) {
                    issues.add(issue);
                }
            }
            // An archive with no issue of this publication calls onNoIssues, never onError or
            // onIssuesLoaded.
            if (issues.isEmpty()) {
                callback.onNoIssues();
            } else {
                // The matches keep the archive's order.
                callback.onMoreIssuesLoaded(publicationId, null, issues);
            }
        }, archiveId);
    }

    public interface ListCallback {
        void onError(ErrorBundle error);

        void onIssuesLoaded(String publicationId, Category category, List<PPArchivedIssue> issues);

        void onMoreIssuesLoaded(String publicationId, Category category, List<PPArchivedIssue> issues);

        void onNoIssues();
    }
}
