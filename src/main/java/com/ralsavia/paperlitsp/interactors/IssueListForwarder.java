package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.paperlitcore.interactor.IssuesInteractor;
import com.ralsavia.reader.model.IssueModel;

import java.util.List;

/**
 * Forwards issue-list results from the interactor to whichever callback was set last, and drops
 * them while none is set.
 */
public final class IssueListForwarder implements IssuesInteractor.IssueListCallback {

    private final IssuesInteractor interactor;
    private IssuesInteractor.IssueListCallback callback;

    public IssueListForwarder(IssuesInteractor interactor) {
        this.interactor = interactor;
    }

    /**
     * Setting a callback also starts a load, so each call triggers a new request; with a null
     * interactor it only stores the callback.
     */
    public void setCallback(IssuesInteractor.IssueListCallback callback) {
        this.callback = callback;
        if (interactor != null) {
            interactor.loadIssues(this);
        }
    }

    /**
     * Notifies of a failure to retrieve the list of issues.
     * @param errorBundle the error bundle with the error information
     */
    @Override
    public void onError(ErrorBundle errorBundle) {
        // Reads the field once so a callback swapped or cleared mid-call is not seen half-way
        // between the check and the call.
        IssuesInteractor.IssueListCallback listener = callback;
        if (listener != null) {
            listener.onError(errorBundle);
        }
    }

    /**
     * Notifies the success on retrieving the list of issues.
     * @param issueList the list of issues
     */
    @Override
    public void onIssuesLoaded(List<? extends IssueModel> issueList) {
        // Same single read as onError, so the null check and the call use the same listener.
        IssuesInteractor.IssueListCallback listener = callback;
        if (listener != null) {
            listener.onIssuesLoaded(issueList);
        }
    }

}
