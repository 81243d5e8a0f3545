package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.Account;
import com.ralsavia.paperlitcore.domain.User;
import com.ralsavia.paperlitcore.domain.error.SignInError;

/**
 * Loads the signed-in user and account in the background and reports the result through
 * LoadUserCallback.
 */
public interface LoadUserUseCase extends BackgroundTask {

    interface LoadUserCallback {

        /**
         * account may be null when no account was loaded.
         */
        void onUserLoaded(Account account, User user);
        void onError(SignInError error);

    }

    void execute();

    void setCallback(LoadUserCallback callback);

}
