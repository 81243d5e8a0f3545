package com.ralsavia.paperlitcore.domain.error;

/**
 * An error handed to a callback. Callers read getMessage(); an implementer overrides getMessage()
 * or getErrorMessage(), and the other answers the same.
 */
public interface ErrorBundle {

    /**
     * If neither method is overridden, each calls the other until the stack overflows.
     */
    default String getErrorMessage() {
        return getMessage();
    }

    default String getMessage() {
        return getErrorMessage();
    }
}
