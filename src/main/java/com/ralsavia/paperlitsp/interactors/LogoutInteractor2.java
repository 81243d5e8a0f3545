package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.error.SignInError;

/**
 * Logs out on a background thread and reports through LogoutCallback.
 */
public interface LogoutInteractor2 extends BackgroundTask {

    void logout(LogoutCallback logoutCallback);

    interface LogoutCallback {
        void onSuccess();
        void onError(SignInError error);
    }
}
