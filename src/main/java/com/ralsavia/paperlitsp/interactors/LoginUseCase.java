package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.SearchResults;
import com.ralsavia.paperlitcore.domain.SearchType;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;

/**
 * Performs the login as a background task and reports through LoginCallback.
 */
public interface LoginUseCase extends BackgroundTask {

    /**
     * Authenticates a user.
     */
    void login(SearchType credentials, String username, String pwd, String platform, LoginCallback callback);

    interface LoginCallback {
        void onSuccess(SearchResults response);

        void onError(ErrorBundle result);
    }
}
