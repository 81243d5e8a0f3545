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
 * Stores the arguments in fields and runs on the executor, so one instance serves one login at a
 * time; a second call overwrites the pending arguments.
 */
public class LoginUseCaseImpl implements LoginUseCase {

    private final ThreadExecutor threadExecutor;
    private final PostExecutionThread postExecutionThread;
    private final ApiService api;

    private LoginCallback callback;

    private SearchType credentials;
    private String username, password, clientId;

    public LoginUseCaseImpl(ThreadExecutor threadExecutor,
                            PostExecutionThread postExecutionThread,
                            ApiService api) {
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
        this.api = api;
    }

    @Override
    public void login(
            final SearchType credentials,
            String username,
            String password,
            String clientId,
            LoginCallback callback) {
        this.callback = callback;
        this.credentials = credentials;
        this.username = username;
        this.password = password;
        this.clientId = clientId;

        // Work goes to the executor; the callback comes back later through postExecutionThread.
        threadExecutor.execute(this);
    }

    @Override
    public void run() {
        try {
            SearchResults eventObject = api.searchPublications(credentials, username, password, clientId);

            deliverSuccess(eventObject);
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

    void deliverSuccess(SearchResults eventObject) {
        // Posted so the callback runs on the post-execution thread, not on the executor thread.
        postExecutionThread.post(() -> notifySuccess(eventObject));
    }

    private void notifySuccess(SearchResults eventObject) {
        callback.onSuccess(eventObject);
    }

    void deliverError(final ErrorBundle result) {
        postExecutionThread.post(() -> notifyError(result));
    }

    private void notifyError(final ErrorBundle result) {
        callback.onError(result);
    }
}
