/*
 * Plugs the user's issue fetch into RequestCallback: fetch queries ApiService, addResult keeps the
 * returned list, and onSuccess or onError forward to IssuesListCallback when one was given.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.api.request.RequestCallback;
import com.ralsavia.paperlitcore.domain.IssueList;

import java.io.IOException;

/**
 * Fetches the user's issues list from the server.
 */
public class IssuesListLoader implements RequestCallback<IssueList> {

    private final ApiService api;
    private final IssuesListCallback callback;

    private IssueList issues;

    public IssuesListLoader(IssuesListCallback callback, ApiService api) {
        this.callback = callback;
        this.api = api;
    }

    @Override
    public IssueList fetch(int page) throws IOException, ApiException {
        // The page number is ignored, so every page requested calls getMyIssues with no paging
        // argument.
        return api.getMyIssues();
    }

    @Override
    public void addResult(IssueList fetchedIssues, int
            totalPages, int pageSize, int loadedCount) {

        if (fetchedIssues != null) {
            // A non-null page replaces the stored list rather than merging, and a null one leaves
            // it unchanged.
            issues = fetchedIssues;
        }
    }

    @Override
    public void onSuccess() {
        if (callback != null) {
            // issues is still null here if addResult never received a non-null list.
            callback.onIssuesLoaded(issues);
        }
    }

    @Override
    public void onError(Exception ex) {
        if (callback != null) {
            callback.onError(ex);
        }
    }

    public interface IssuesListCallback {
        void onIssuesLoaded(IssueList issues);

        void onError(Exception ex);
    }
}
