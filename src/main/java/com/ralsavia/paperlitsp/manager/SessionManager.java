/*
 * Holds a single instance made when the class loads. The private constructor leaves getInstance as
 * the only way to reach it.
 */
package com.ralsavia.paperlitsp.manager;

/** The app's one login session. */
public final class SessionManager {

    private static final SessionManager INSTANCE = new SessionManager();

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }
}
