/*
 * Adapts an archive-paging request to IssueListLoader. request stores the caller's callback and
 * reads an archive id from ArchiveIdSource. It then either reports no issues at once or asks the
 * loader to load that archive, with this object as the listener. Loader results for error, more
 * issues and no issues are forwarded to the stored callback, while a first-page result throws. The
 * stored callback is replaced on each request, so results reach whichever callback was given last.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.Category;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.paperlitcore.loader.IssueListLoader;
import com.ralsavia.reader.model.PPArchivedIssue;

import java.util.List;

class ArchivedIssuesListener implements IssueListLoader.ListCallback, IssueListRequest<IssueListLoader.ListCallback> {
    private final IssueListLoader issueListLoader;
    private final ArchiveIdSource archiveIdSource;
    private IssueListLoader.ListCallback callback;

    public ArchivedIssuesListener(ArchiveIdSource archiveIdSource, IssueListLoader issueListLoader) {
        this.archiveIdSource = archiveIdSource;
        this.issueListLoader = issueListLoader;
    }

    @Override
    public void request(String contentId, IssueListLoader.ListCallback callback) {
        // Stored before loadArchive is called, because the forwarding methods below read this
        // field when the loader reports back.
        this.callback = callback;
        String archiveId = archiveIdSource.getArchiveId();
        if (archiveId == null) {
            callback.onNoIssues();
        }
        else {
            issueListLoader.loadArchive(contentId, archiveId, this);
        }
    }

    @Override
    public void onError(ErrorBundle errorBundle) {
        // Delegate to callback
        callback.onError(errorBundle);
    }

    @Override
    public void onIssuesLoaded(String publicationId, Category category, List<PPArchivedIssue> list) {
        // A more-paging request is not expected to initialize the list
        throw new IllegalArgumentException("More Issues Api Request cannot initialize the list of issues");
    }

    @Override
    public void onMoreIssuesLoaded(String publicationId, Category category, List<PPArchivedIssue> list) {
        // Delegate to callback
        callback.onMoreIssuesLoaded(publicationId, category, list);
    }

    @Override
    public void onNoIssues() {
        // Delegate to callback
        callback.onNoIssues();
    }

}
