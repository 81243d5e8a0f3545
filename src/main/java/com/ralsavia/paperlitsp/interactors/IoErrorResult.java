package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.error.ErrorBundle;

import java.io.IOException;

/**
 * Wraps an IOException as a ErrorBundle carrying its message.
 */
public final class IoErrorResult implements ErrorBundle {

    final IOException exception;

    IoErrorResult(IOException exception) {
        this.exception = exception;
    }

    @Override
    public String getMessage() {
        return this.exception.getMessage();
    }
}
