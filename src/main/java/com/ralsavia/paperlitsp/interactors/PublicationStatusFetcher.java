/*
 * Fetches a publication's status on the calling thread and routes it to an IssueCallback as empty,
 * loaded or error.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.domain.PublicationStatus;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;

import java.io.IOException;

class PublicationStatusFetcher implements PublicationStatusListener {

    private final IssueCallback callback;
    private final ApiService api;

    PublicationStatusFetcher(IssueCallback callback, ApiService api) {
        this.callback = callback;
        this.api = api;
    }

    @Override
    public void update(int id, boolean forceRefresh) {

        try {
            PublicationStatus model = api.getPublicationStatus(id, forceRefresh);

            // A status with zero issues goes to onEmpty instead of onStatusLoaded: a count of 0
            // calls onEmpty, a count of 3 calls onStatusLoaded.
            if (model.getIssueCount() == 0) {
                callback.onEmpty();
            } else {
                callback.onStatusLoaded(model);
            }
        } catch (IOException | ApiException e) {

            // IO and API failures report the exception's message; any other exception propagates
            // to the caller.
            ErrorBundle error = new ErrorBundle() {
                @Override
                public String getErrorMessage() {
                    return e.getMessage();
                }
            };
            callback.onError(error);
        }
    }
}
