/*
 * Fetches the signed-in user's modal data in the background. setCallback stores the callback and
 * submits this object to the ThreadExecutor. run loads an account only when the configuration
 * reports billing sandbox, then loads the user, and posts either both values or an error through
 * PostExecutionThread. The account and user live in fields, so the values delivered are those in
 * the fields when the posted task runs.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitcore.domain.ModalInfo;
import com.ralsavia.paperlitcore.domain.StartupModal;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.reader.domain.executor.PostExecutionThread;
import com.ralsavia.reader.domain.executor.ThreadExecutor;

import java.io.IOException;

public class LoadUserInteractor implements LoadUserUseCase {

    private final RalsaviaConfiguration config;
    private final ApiService spRalsaviaApi;
    private final ThreadExecutor threadExecutor;
    private final PostExecutionThread postExecutionThread;
    /*
     * Application State
     */
    private ModalInfo user;
    /**
     * Stays null unless a sandbox run has loaded it; a later non-sandbox run keeps the value from
     * an earlier sandbox run.
     */
    private StartupModal account;
    private LoadUserCallback callback;

    public LoadUserInteractor(RalsaviaConfiguration config,
                              ApiService api,
                              ThreadExecutor threadExecutor,
                              PostExecutionThread postExecutionThread) {
        this.config = config;
        this.spRalsaviaApi = api;
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
    }

    @Override
    public void execute() {
    }

    @Override
    public void setCallback(LoadUserCallback callback) {
        this.callback = callback;
        this.threadExecutor.execute(this);
    }

    @Override
    public void run() {
        try {
            if (config.isBillingSandbox()) {
                account = spRalsaviaApi.loadAccount();
            }
            // If loadAccount throws, this line is skipped and only the error is delivered.
            user = spRalsaviaApi.loadUser();
            dispatchUser();
        } catch (IOException | ApiException e) {
            // Notify error to caller
            dispatchError(new ErrorBundle() {
                @Override
                public String getMessage() {
                    return e.getMessage();
                }
            });
        }
    }

    private void dispatchUser() {
        postExecutionThread.post(this::deliverUser);
    }

    private void deliverUser() {
        // Needs a non-null callback from setCallback; there is no null check before the call.
        callback.onModalReceived(account, user);
    }


    private void dispatchError(ErrorBundle error) {
        postExecutionThread.post(() -> deliverError(error));
    }

    private void deliverError(ErrorBundle error) {
        callback.onError(error);
    }

}
