/*
 * Refreshes the status of the current publication and reports one of three outcomes to an
 * IssueCallback. The callback gets empty when there is no current id or the status has zero
 * issues, and the status otherwise. An IOException or ApiException is reported as an error built
 * from its message. update runs synchronously on the caller's thread and passes useCache to the
 * API.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.domain.PublicationStatus;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;

import java.io.IOException;

class PublicationStatusRefresher implements PublicationStatusListener {
    final IssueCallback callback;
    final ApiService api;

    PublicationStatusRefresher(IssueCallback callback, ApiService api) {
        this.callback = callback;
        this.api = api;
    }

    @Override
    public void update(int skip, boolean useCache) {
        try {
            // The id is read once and reused, so the null check and the request see the same
            // value.
            String currentId = callback.getCurrentId();
            if (currentId == null) {
                callback.onEmpty();
            } else {
                // Load new data
                PublicationStatus status = api.refreshPublicationStatus(currentId, useCache);
                // Nothing available: notify empty
                if (status.getIssueCount() == 0) {
                    callback.onEmpty();
                } else {
                    callback.onStatusLoaded(status);
                }
            }
        } catch (IOException | ApiException e) {
            // Notify error to caller
            ErrorBundle error = new ErrorBundle() {
                @Override
                public String getMessage() {
                    return e.getMessage();
                }
            };
            callback.onError(error);
        }
    }

}
