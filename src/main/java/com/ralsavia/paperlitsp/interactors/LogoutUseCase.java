package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.error.SignInError;

/**
 * Signs the user out in the background; setCallback starts the work.
 */
public interface LogoutUseCase extends BackgroundTask {
    void setCallback(LogoutCallback callback);

    interface LogoutCallback {

        void onSuccess();
        void onError(SignInError error);

    }

}
