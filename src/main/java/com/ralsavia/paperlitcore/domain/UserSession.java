package com.ralsavia.paperlitcore.domain;

/** A user's session at the backend: its token, null when the session is gone. */
public interface UserSession {
    /**
     * Callers must check for null before sending the token.
     */
    String getToken();
}
