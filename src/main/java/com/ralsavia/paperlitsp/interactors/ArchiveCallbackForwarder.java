/*
 * Relays archive results from an IssuesInteractor to the ArchiveCallback most recently passed to
 * request. The forwarder registers itself as the interactor's callback, so each loaded, updated or
 * error result passes through it to the stored callback. Results that arrive while that field is
 * null are dropped.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.UserSession;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.paperlitcore.interactor.IssuesInteractor;
import com.ralsavia.reader.model.PPArchivedIssue;

import java.util.List;

class ArchiveCallbackForwarder implements IssuesInteractor.ArchiveCallback, IssueListRequest<IssuesInteractor.ArchiveCallback> {

    private final IssuesInteractor interactor;
    private IssuesInteractor.ArchiveCallback callback;

    public ArchiveCallbackForwarder(IssuesInteractor interactor) {
        this.interactor = interactor;
    }

    @Override
    public void request(String code, IssuesInteractor.ArchiveCallback apiCallback) {
        // Stored before the interactor call so that a result delivered at once already finds it. A
        // later request replaces it, which also redirects the results of an earlier request.
        callback = apiCallback;
        // With a null interactor the callback is kept but no load starts.
        if (interactor != null) {
            interactor.loadArchive(code, this);
        }
    }

    @Override
    public void unsupported() {
        // Always throws, so this forwarder cannot serve that operation.
        throw new IllegalArgumentException("First Issues Api Request cannot onPublicationListUpdateRequired the list of issues");
    }

    @Override
    public void onError(ErrorBundle errorBundle) {
        // Read into a local once, so the null check and the call use the same reference even if
        // request swaps the field in between.
        IssuesInteractor.ArchiveCallback current = callback;
        if (current != null) {
            current.onError(errorBundle);
        }
    }

    @Override
    public void onArchiveLoaded(String pcode, UserSession account, List<PPArchivedIssue> dataList) {
        IssuesInteractor.ArchiveCallback current = callback;
        if (current != null) {
            current.onArchiveLoaded(pcode, account, dataList);
        }
    }

    @Override
    public void onArchiveUpdated(String pcode, UserSession account, List<PPArchivedIssue> dataList) {
        IssuesInteractor.ArchiveCallback current = callback;
        if (current != null) {
            current.onArchiveUpdated(pcode, account, dataList);
        }
    }
}
