package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.error.ErrorBundle;

/**
 * Signs the user out in the background; logout starts the work.
 */
public interface LogoutUseCase extends BackgroundTask {
    void logout(LogoutCallback callback);

    interface LogoutCallback {

        void onSuccess();
        void onError(ErrorBundle error);

    }

}
