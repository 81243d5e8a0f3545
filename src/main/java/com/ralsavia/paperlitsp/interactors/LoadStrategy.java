package com.ralsavia.paperlitsp.interactors;

/** One way IssueLoadInteractorImpl gets its data: from the backend, or by a session check. */
interface LoadStrategy {
    /**
     * Each strategy decides what forceRefresh changes.
     */
    void load(boolean forceRefresh);
}
