package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.error.SignInError;

import java.io.IOException;

/**
 * Wraps an IOException as a SignInError carrying its message.
 */
public final class IoErrorResult implements SignInError {

    final IOException exception;

    IoErrorResult(IOException exception) {
        this.exception = exception;
    }

    @Override
    public String getMessage() {
        return this.exception.getMessage();
    }
}
