package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.error.ErrorBundle;

import java.io.IOException;

/**
 * ErrorBundle that carries an IOException and exposes its message.
 */
public final class IoFailure implements ErrorBundle {
    final IOException exception;
    IoFailure(IOException er) {
        exception = er;
    }
    @Override
    public String getMessage() {
        return exception.getMessage();
    }
}
