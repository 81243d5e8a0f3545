/*
 * Adapts an IOException to ErrorBundle, reporting the exception's own message. The constructor is
 * package-private, so only this package creates it.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.error.ErrorBundle;

import java.io.IOException;

public final class DeleteAccountErrorBundle implements ErrorBundle {

        private final IOException exception;

        DeleteAccountErrorBundle(IOException exception) {
            this.exception = exception;
        }

        @Override
        public String getErrorMessage() {

            return exception.getMessage();
        }
    }
