package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.error.ErrorBundle;

/**
 * Deletes the user's account on a background thread and reports through DeleteAccountCallback.
 */
public interface DeleteAccountUseCase extends BackgroundTask {

    /**
     * In DeleteAccountInteractor, a later call replaces the callback of a deletion still running.
     */
    void deleteAccount(DeleteAccountCallback deleteAccountCallback);

    interface DeleteAccountCallback {
        void onSuccess();
        void onError(ErrorBundle error);
    }
}
