/*
 * Loads issue data for the loader's issue id from the API on the calling thread. It hands the
 * result to setIssueData or the failure to notifyError.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.domain.SignInResult;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;

import java.io.IOException;

class RemoteLoadStrategy implements LoadStrategy {
    private final IssueLoadInteractorImpl loader;
    private final ApiService api;

    public RemoteLoadStrategy(IssueLoadInteractorImpl loader, ApiService api) {
        this.loader = loader;
        this.api = api;
    }

    @Override
    public void load(boolean forceRefresh) {

        try {
            // The id is read through the loader at run time, so it reflects the latest load call.
            SignInResult issue = api.loadApplications(loader.getIssueId(), forceRefresh);
            loader.setIssueData(issue);

        } catch (IOException | ApiException e) {

            // Only IOException and ApiException become an error callback; anything else propagates
            // out of load.
            ErrorBundle error = new ErrorBundle() {
                @Override
                public String getErrorMessage() {
                    return e.getMessage();
                }
            };
            loader.notifyError(error);
        }
    }
}
