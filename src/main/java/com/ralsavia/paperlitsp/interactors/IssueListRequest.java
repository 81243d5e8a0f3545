package com.ralsavia.paperlitsp.interactors;

/**
 * Requests an issue list for a publication and reports it through the callback given.
 */
interface IssueListRequest<C> {
    void request(String publicationId, C callback);
}
