package com.ralsavia.paperlitcore.domain.error;

/** An exception handed to a ErrorBundle callback; the message is the exception's. */
public class ExceptionError implements ErrorBundle {

    private final Exception exception;

    public ExceptionError(Exception exception) {
        this.exception = exception;
    }

    @Override
    public String getMessage() {
        // This may be null, as Exception.getMessage() is when the exception carries no message.
        return exception.getMessage();
    }
}
