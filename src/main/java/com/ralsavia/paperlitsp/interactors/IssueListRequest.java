package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.loader.IssueListLoader;

/**
 * Requests an issue list for a publication and reports it through a ListCallback.
 */
interface IssueListRequest {
    void request(String publicationId, IssueListLoader.ListCallback callback);
}
