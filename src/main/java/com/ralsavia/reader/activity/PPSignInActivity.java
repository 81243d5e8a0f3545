package com.ralsavia.reader.activity;

/** The sign-in's keys. */
public final class PPSignInActivity {

    /** The preference ("Ralsavia") holding the session token of the chosen app. */
    public static final String SESSION_TOKEN_KEY = "PPSignInActivity.sessionToken";

    /**
     * Holds only constants; it is never built.
     */
    private PPSignInActivity() {
    }
}
