package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.SortOrder;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.reader.model.PPArchivedIssue;

import java.util.List;

/**
 * The issues use case: the issues the app loads for a user's session. It loads a publication's
 * issues page by page (results on the main thread; each caller overrides the callback methods it
 * needs), names the session's token to check and the token it holds now, and drops the data when
 * the session is gone.
 */
public interface IssuesUseCase {

    /**
     * Every method has an empty default, so an event the caller does not handle does nothing.
     */
    interface IssuesCallback {

        /** The first page of the list (the issues, as PPArchivedIssue, "downloaded" when archived). */
        default void onLoaded(String key, SortOrder sortOrder, List<PPArchivedIssue> issues) {
        }

        /** A later page, or the first one again; empty when the list has no more. */
        default void onRefreshed(String key, SortOrder sortOrder, List<PPArchivedIssue> issues) {
        }

        /**
         * Reported by load() before it loads the first page again.
         */
        default void onLoading() {
        }

        /** The backend could not be reached or answered an error. */
        default void onLoadFailed() {
        }

        /** A page loaded: the backend's page and the archived issues. */
        default void onSuccess(String publicationId, IssueList issues, List<PPArchivedIssue> archivedIssues) {
        }

        /** A page loaded with no issues. */
        default void onFailure(String publicationId, IssueList issues, List<PPArchivedIssue> archivedIssues) {
        }

        default void onError(ErrorBundle error) {
        }

        /** After each result or failure. */
        default void onFinish() {
        }

        default void onCancel() {
        }
    }

    /** The callback load() reports to. */
    void setCallback(IssuesCallback callback);

    /** Reports loading, and loads the current list's first page again. */
    void load();

    /** Loads the first page of the publication's issues, apart from the current list. */
    void load(String publicationId, IssuesCallback callback);

    /**
     * Loads the next page of the key's list: its first page when none is loaded; when all are,
     * answers an empty page.
     */
    void fetch(String key, IssuesCallback callback);

    /** Drops the answer of the request under way. */
    void cancel();

    /** Forgets the loaded pages; the next fetch starts again, from the backend. */
    void reset();

    /**
     * The session's token to check.
     */
    String getSessionToken();

    /**
     * The token held now.
     */
    String getToken();

    /**
     * Drops the data once the session is gone.
     */
    void invalidate();
}
