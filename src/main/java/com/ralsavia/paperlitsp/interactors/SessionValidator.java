/*
 * Checks on a worker thread whether the stored token still matches the server's session, and
 * invalidates the store when it does not. execute queues this object. run reads the session token,
 * fetches the session from the API and compares the session's token with the store's token.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.domain.UserSession;
import com.ralsavia.reader.domain.executor.ThreadExecutor;

import java.io.IOException;

class SessionValidator implements BackgroundTask {

    private final IssuesUseCase sessionStore;
    private final ApiService api;
    private final ThreadExecutor threadExecutor;

    SessionValidator(IssuesUseCase sessionStore, ApiService api, ThreadExecutor threadExecutor) {
        this.sessionStore = sessionStore;
        this.api = api;
        this.threadExecutor = threadExecutor;
    }

    public void execute() {
        threadExecutor.execute(this);
    }

    @Override
    public void run() {

        try {
            String token = sessionStore.getSessionToken();
            // Without a session token nothing is fetched or invalidated.
            if (token != null) {

                // Get the session information and see if it is different
                UserSession session = api.getSession(token);
                String oldToken = sessionStore.getToken();

                // Invalidate the store if the token has changed
                if (oldToken != null && !oldToken.equals(session.getToken())) {
                    sessionStore.invalidate();
                }
            }

        } catch (IOException | ApiException e) {
            // Failures are ignored
        }
    }
}
