/*
 * Reloads session data for the current id and hands the result to IssueLoadInteractorImpl. load
 * runs on the caller's thread. With no current id it asks the interactor to notify loading;
 * otherwise it calls ApiService.reloadApplications with skipCache and passes the SignInResult to
 * onDataLoaded. An IOException or ApiException becomes an ErrorBundle carrying the exception
 * message and goes to notifyError.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.domain.SignInResult;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;

import java.io.IOException;

class SessionCheckStrategy implements LoadStrategy {

    private final IssueLoadInteractorImpl issueLoad;
    private final ApiService api;

    public SessionCheckStrategy(IssueLoadInteractorImpl issueLoad, ApiService api) {
        this.issueLoad = issueLoad;
        this.api = api;
    }

    @Override
    public void load(boolean skipCache) {
        try {
            if (issueLoad.getCurrentId() == null) {
                issueLoad.notifyLoading();
            } else {
                // getCurrentId() is read twice; if it changes to null between the check and this
                // call, reloadApplications receives null.
                SignInResult status = api.reloadApplications(issueLoad.getCurrentId(), skipCache);
                issueLoad.onDataLoaded(status);
            }
        } catch (IOException | ApiException e) {
            // Notify error to caller
            ErrorBundle error = new ErrorBundle() {
                @Override
                public String getMessage() {
                    return e.getMessage();
                }
            };
            // No other exception types are caught.
            issueLoad.notifyError(error);
        }
    }

}
