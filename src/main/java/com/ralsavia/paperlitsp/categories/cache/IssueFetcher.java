package com.ralsavia.paperlitsp.categories.cache;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.api.request.RequestCallback;
import com.ralsavia.paperlitcore.domain.PublicationCategoryList;
import com.ralsavia.reader.util.JsonConfiguration;

import java.io.IOException;

/**
 * Accumulates paged results into one PublicationCategoryList and reports it once when loading
 * completes.
 */
public class IssueFetcher implements RequestCallback {

    public interface IssueCallback {
        void onIssueReady(PublicationCategoryList issue);
        void onIssueError(Exception e);
    }

    private final IssueCallback callback;
    private final ApiService api;
    private PublicationCategoryList pendingIssue;

    public IssueFetcher(IssueCallback callback, ApiService api) {
        this.callback = callback;
        this.api = api;
    }

    @Override
    public JsonConfiguration fetch(int pageNumber) throws IOException, ApiException {
        return fetchIssue(pageNumber);
    }

    public PublicationCategoryList fetchIssue(int number) throws IOException, ApiException {
        return api.fetchPage(number);
    }

    @Override
    public void addResult(JsonConfiguration authentication, int requestTimestamp, int page,
                             int currentPage) {
        // The cast assumes every page this callback receives is a PublicationCategoryList; any
        // other type throws ClassCastException.
        PublicationCategoryList issue = (PublicationCategoryList)authentication;
        mergeIssue(issue, requestTimestamp, page, currentPage);
    }

    public void mergeIssue(PublicationCategoryList issue, int requestTimestamp, int page,
                    int currentPage) {
        // Null pages are skipped. The first non-null page becomes the accumulator, and each later
        // page is merged into it, so that first object gets mutated.
        if (issue != null) {
            if (pendingIssue == null) {
                pendingIssue = issue;
            } else {
                pendingIssue.merge(issue);
            }
        }
    }

    @Override
    public void onSuccess() {
        if (callback != null) {
            // May deliver null if no page was ever non-null. State is never reset, so reusing the
            // fetcher keeps merging into the old result.
            callback.onIssueReady(pendingIssue);
        }
    }

    @Override
    public void onError(Exception error) {
        if (callback != null) {
            callback.onIssueError(error);
        }
    }

}
