package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.auth.Credentials;
import com.ralsavia.paperlitcore.domain.LoginResponse;
import com.ralsavia.paperlitcore.domain.error.SignInError;

/**
 * Performs the login as a background task and reports through LoginCallback.
 */
public interface LoginUseCase extends BackgroundTask {

    /**
     * Authenticates a user.
     */
    void login(Credentials credentials, String username, String pwd, String platform, LoginCallback callback);

    interface LoginCallback {
        void onSuccess(LoginResponse response);

        void onError(SignInError result);
    }
}
