/*
 * Runs a publication search against ApiService on the thread executor and reports on the
 * post-execution thread. search copies its arguments and callback into fields and submits the
 * instance itself; run reads them back, calls searchPublications and hands the outcome to
 * deliverSuccess or deliverError, each of which posts a Runnable that calls the stored callback.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.domain.SearchResults;
import com.ralsavia.paperlitcore.domain.SearchType;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.reader.domain.executor.PostExecutionThread;
import com.ralsavia.reader.domain.executor.ThreadExecutor;

import java.io.IOException;

/**
 * Stores the arguments in fields and runs on the executor, so one instance serves one search at a
 * time; a second call overwrites the pending arguments.
 */
public class IssueSearchUseCaseImpl implements IssueSearchUseCase {

    private final ThreadExecutor threadExecutor;
    private final PostExecutionThread postExecutionThread;
    private final ApiService api;

    /**
     * Read only when a posted Runnable runs, so a search started in between sends the earlier
     * result to the newer callback.
     */
    private SearchCallback callback;

    private SearchType searchType;
    private String publicationIds, categories, query;

    public IssueSearchUseCaseImpl(ThreadExecutor threadExecutor,
                                  PostExecutionThread postExecutionThread,
                                  ApiService api) {
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
        this.api = api;
    }

    @Override
    public void search(
            final SearchType searchType,
            String publicationIds,
            String categories,
            String query,
            SearchCallback callback) {
        this.callback = callback;
        this.searchType = searchType;
        this.publicationIds = publicationIds;
        this.categories = categories;
        this.query = query;

        threadExecutor.execute(this);
    }

    @Override
    public void run() {
        try {
            SearchResults results = api.searchPublications(searchType, publicationIds, categories, query);

            deliverSuccess(results);
        } catch (final IOException | ApiException ex) {
            final ErrorBundle result = new ErrorBundle() {
                @Override
                public String getMessage() {
                    return ex.getMessage();
                }
            };

            deliverError(result);
        }
    }

    void deliverSuccess(SearchResults results) {
        // notifySuccess runs on the post-execution thread; results is captured by the lambda,
        // while the callback is looked up only then.
        postExecutionThread.post(() -> notifySuccess(results));
    }

    private void notifySuccess(SearchResults results) {
        callback.onSuccess(results);
    }

    void deliverError(final ErrorBundle result) {
        postExecutionThread.post(() -> notifyError(result));
    }

    private void notifyError(final ErrorBundle result) {
        callback.onError(result);
    }
}
