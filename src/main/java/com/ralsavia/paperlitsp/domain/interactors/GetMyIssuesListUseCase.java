package com.ralsavia.paperlitsp.domain.interactors;

import com.ralsavia.paperlitcore.interactor.IssuesInteractor;

/** The user's issues, owned or downloaded, named after their publications. */
public interface GetMyIssuesListUseCase {

    /**
     * Results come back through the callback, which carries the interactor's issue-list methods.
     */
    void getMyIssues(Callback callback);

    /** The interactor's issue-list callback under the use case's name. */
    interface Callback extends IssuesInteractor.IssueListCallback {
    }
}
