package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.SearchResults;
import com.ralsavia.paperlitcore.domain.SearchType;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;

/**
 * Runs an issue search as a background task and reports through SearchCallback.
 */
public interface IssueSearchUseCase extends BackgroundTask {

    /**
     * Searches the issues.
     */
    void search(SearchType searchType, String publicationIds, String categories, String query, SearchCallback callback);

    /**
     * IssueSearchUseCaseImpl calls these on the post-execution thread, using whatever callback the
     * latest search stored.
     */
    interface SearchCallback {
        void onSuccess(SearchResults response);

        void onError(ErrorBundle result);
    }
}
