/*
 * Declares the two loads an issues interactor offers and the callbacks that receive their results:
 * the archive of downloaded issues by its archive id, and the user's own issues.
 */
package com.ralsavia.paperlitcore.interactor;

import com.ralsavia.paperlitcore.domain.UserSession;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;

import java.util.List;

/** Loads the archive of downloaded issues and the user's issues. */
public interface IssuesInteractor {

    void loadArchive(String archiveId, ArchiveCallback callback);

    void loadIssues(IssueListCallback callback);

    interface ArchiveCallback {
        void onError(ErrorBundle error);

        void onArchiveLoaded(String archiveId, UserSession session, List<PPArchivedIssue> issues);

        void onArchiveUpdated(String archiveId, UserSession session, List<PPArchivedIssue> issues);

        /** A call this request does not take. */
        void unsupported();
    }

    interface IssueListCallback {
        void onError(ErrorBundle error);

        /**
         * The wildcard lets an implementer hand over a list of any IssueModel subtype.
         */
        void onIssuesLoaded(List<? extends IssueModel> issues);
    }
}
