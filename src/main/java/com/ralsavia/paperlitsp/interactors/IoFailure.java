package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.error.SignInError;

import java.io.IOException;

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
        return exception.getMessage();
    }
}
