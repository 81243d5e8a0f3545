package com.ralsavia.paperlitsp.repository.cache;

import com.ralsavia.paperlitcore.domain.error.ErrorBundle;

/**
 * Wraps any exception as a ErrorBundle. The message is the exception's own message, which may be
 * null.
 */
public final class ExceptionErrorInfo implements ErrorBundle {
    final Exception exception;

    @Override
    public String getErrorMessage() {
        return exception.getMessage();
    }

    ExceptionErrorInfo(Exception exception) {
        this.exception = exception;
    }
}
