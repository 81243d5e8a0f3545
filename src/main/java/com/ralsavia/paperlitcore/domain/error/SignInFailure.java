package com.ralsavia.paperlitcore.domain.error;

/** A failed load handed to a ErrorBundle callback (CategoryCache's name for ExceptionError). */
public class SignInFailure extends ExceptionError {

    /**
     * The message is the exception's; nothing is added to it.
     */
    public SignInFailure(Exception exception) {
        super(exception);
    }
}
