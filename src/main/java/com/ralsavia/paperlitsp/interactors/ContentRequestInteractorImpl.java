/*
 * Requests an edition's content from the API on a worker thread and reports the outcome on the
 * post-execution thread. request validates the parameters, stores them in fields and hands this
 * object to the ThreadExecutor. run then reads those fields, so one instance holds one pending
 * request, and a second request before run overwrites it. Success and failure are each posted as a
 * Runnable that calls the stored callback.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.domain.executor.PostExecutionThread;
import com.ralsavia.reader.domain.executor.ThreadExecutor;

import java.io.IOException;

public class ContentRequestInteractorImpl implements ContentRequestInteractor {

    private final ThreadExecutor threadExecutor;
    private final PostExecutionThread postExecutionThread;
    private final ApiService api;

    private String issueId;
    private String editionId;
    private String sessionToken;
    private String languageCode;
    private boolean forceRefresh;
    private ContentRequestCallback callback;

    public ContentRequestInteractorImpl(ThreadExecutor threadExecutor,
            PostExecutionThread postExecutionThread,
            ApiService spRalsaviaApi) {
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
        this.api = spRalsaviaApi;
    }

    @Override
    public void request(String issueId, String editionId, String token, String languageCode, ContentRequestCallback callback, boolean issueHasChanged) {

        // A null callback or any empty id, token or language rejects the request before any field
        // changes. For example, an empty editionId throws and the previous request's fields stay
        // intact.
        if (callback == null
                || StringUtils.isEmpty(issueId)
                || StringUtils.isEmpty(editionId)
                || StringUtils.isEmpty(token)
                || StringUtils.isEmpty(languageCode)) {

            throw new IllegalArgumentException("Interactor callback cannot be null. request parameters cannot be empty");
        }

        this.issueId = issueId;
        this.editionId = editionId;
        this.sessionToken = token;
        this.languageCode = languageCode;
        this.callback = callback;
        // issueHasChanged becomes the forceRefresh flag passed to the API.
        this.forceRefresh = issueHasChanged;

        threadExecutor.execute(this);
    }

    @Override
    public void run() {

        try {
            // Blocking call on the executor thread; notifySuccess is reached only if it returns
            // without throwing.
            api.requestContent(this.issueId, editionId, this.sessionToken, this.languageCode, forceRefresh);

            notifySuccess();

        } catch (IOException | ApiException e) {

            // The caught exception's message becomes the error message the callback receives.
            notifyError(new ErrorBundle() {
                @Override
                public String getErrorMessage() {
                    return e.getMessage();
                }
            });
        }
    }

    private void notifySuccess() {

        // Posting moves the callback invocation off the worker thread.
        postExecutionThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    private void notifyError(final ErrorBundle error) {

        postExecutionThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }
}
