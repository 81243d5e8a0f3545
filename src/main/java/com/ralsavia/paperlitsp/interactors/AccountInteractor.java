/*
 * Declares a background task that loads an account for a callback and reports the loaded account,
 * success or an error.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.Account;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;

public interface AccountInteractor extends BackgroundTask {
    void load(com.ralsavia.paperlitsp.interactors.AccountInteractor.AccountCallback callback, boolean refresh);

    interface AccountCallback {
        void onLoaded(Account account);
        void onSuccess();
        void onError(ErrorBundle error);
    }
}
