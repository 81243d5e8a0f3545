package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.error.SignInError;

import java.io.IOException;
import java.util.Objects;

/**
 * SignInError that carries an IOException and exposes its message.
 */
public final class IoFailure implements SignInError {
    final IOException exception;
    IoFailure(IOException er) {
        exception = er;
    }
    @Override
    public String getMessage() {
        String message = exception.getMessage();
        // Throws NullPointerException when the exception has no message, instead of returning
        // null.
        Objects.requireNonNull(message);
        return message;
    }
}
