/*
 * Adapts an IOException to ErrorBundle with the exception's message. Only code in this package can
 * construct it.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.error.ErrorBundle;

import java.io.IOException;

public final class FeedbackErrorBundle implements ErrorBundle {

        private final IOException exception;

        FeedbackErrorBundle(IOException exception) {
            this.exception = exception;
        }

        @Override
        public String getErrorMessage() {

            return exception.getMessage();
        }
    }
