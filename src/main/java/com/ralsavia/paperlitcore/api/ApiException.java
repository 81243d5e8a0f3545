package com.ralsavia.paperlitcore.api;

/**
 * An error answer of the backend: its code (ResponseParser's ERROR_* constants and the like) and
 * message.
 */
public class ApiException extends Exception {

    /**
     * Empty when the error answer had no "code" (optString).
     */
    private final String code;

    public ApiException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
