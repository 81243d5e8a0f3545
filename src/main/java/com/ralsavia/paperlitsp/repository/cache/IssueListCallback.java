/*
 * Holds an issue-detail result until the issues archive is loaded, then passes the publication id,
 * the issue and the archive list to the IssueDetailCallback in one call. onArchiveLoaded casts the
 * archive to ArrayList, so any other archive type fails with ClassCastException.
 */
package com.ralsavia.paperlitsp.repository.cache;

import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.repository.DataRepository.IssueDetailCallback;
import com.ralsavia.reader.model.archive.ArchiveListener;

import java.util.ArrayList;

final class IssueListCallback<IssueArchiveType> implements ArchiveListener {
    final IssueDetailCallback callback;
    final String publicationId;
    final IssueList issue;

    public final void deliverIssues(ArrayList list) {
          callback.onIssueLoaded(publicationId, issue, list);
    }

    @Override
    public void onArchiveLoaded(Object archive) {
        deliverIssues((ArrayList) archive);
    }

    IssueListCallback(IssueDetailCallback callback, String publicationId, IssueList issue) {
        super();
        this.callback = callback;
        this.publicationId = publicationId;
        this.issue = issue;
    }
}
