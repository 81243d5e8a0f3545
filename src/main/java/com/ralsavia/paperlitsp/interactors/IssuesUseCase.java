package com.ralsavia.paperlitsp.interactors;

/**
 * The issues use case: the data the app loaded for a user's session. It names that session's
 * token to check, the token it holds now, and drops the data when the session is gone.
 */
public interface IssuesUseCase {
    String getSessionToken();

    String getToken();

    void invalidate();
}
