package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.domain.AccountDomain;
import com.ralsavia.paperlitcore.domain.error.ExceptionError;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.reader.domain.executor.PostExecutionThread;
import com.ralsavia.reader.domain.executor.ThreadExecutor;

import java.io.IOException;

/**
 * Keeps only the latest callback; a second deletion before the first finishes redirects both
 * results to it.
 */
public final class DeleteAccountInteractor implements DeleteAccountUseCase  {

    private final ThreadExecutor threadExecutor;
    private final PostExecutionThread postExecutionThread;
    private final ApiService api;
    /**
     * Replaced by each deleteAccount call and read only when a result is posted.
     */
    private DeleteAccountCallback callback;

    public DeleteAccountInteractor(
            ThreadExecutor threadExecutor,
            PostExecutionThread postExecutionThread,
            ApiService spRalsaviaApi) {

        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;

        this.api = spRalsaviaApi;
    }

    /**
     * Deletes the user's account.
     * @param deleteAccountCallback the callback to notify on the deletion's results
     */
    @Override
    public void deleteAccount(DeleteAccountCallback deleteAccountCallback) {

        callback = deleteAccountCallback;
        // The executor runs run(), which reports to whatever callback is stored when the result
        // posts.
        threadExecutor.execute(this);
    }

    @Override
    public void run() {

        try {
            // The never-taken throw lets the compiler accept the IOException catch below.
            if (false) {
                // The deletion call may throw IOException without declaring it
                throw (IOException) null;
            }

            // Both outcomes go through the notify methods, so the caller's callback runs on the
            // post-execution thread and not on the API's thread.
            api.deleteAccount(new ApiService.AccountCallback() {
                @Override
                public void onSuccess(AccountDomain account) {
                    notifySuccess();
                }

                @Override
                public void onError(Exception exception) {
                    // Errors the API reports are wrapped in ExceptionError, while a thrown
                    // IOException gets a DeleteAccountErrorBundle below.
                    notifyError(new ExceptionError(exception));
                }
            });
        } catch (IOException exception) {
            // An IOException escaping the call gets a message-bearing error too.
            ErrorBundle errorBundle = new DeleteAccountErrorBundle(exception);
            notifyError(errorBundle);
        }
    }

    /**
     * Results are posted so the callback runs on the post-execution thread.
     */
    private void notifySuccess() {
        postExecutionThread.post(new Runnable() {
            @Override
            public final void run() {
                callback.onSuccess();
            }
        });
    }

    private void notifyError(final ErrorBundle error) {
        postExecutionThread.post(new Runnable() {
            @Override
            public final void run() {
                callback.onError(error);
            }
        });
    }
}
