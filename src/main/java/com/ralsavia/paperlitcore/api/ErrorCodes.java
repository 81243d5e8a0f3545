package com.ralsavia.paperlitcore.api;

/** The backend error code carried by an exception. */
public final class ErrorCodes {

    private ErrorCodes() {
    }

    /** The ApiException's code, or null for any other exception. */
    public static String getCode(Exception e) {
        // Also null for a null exception, since instanceof is then false.
        return e instanceof ApiException ? ((ApiException) e).getCode() : null;
    }
}
