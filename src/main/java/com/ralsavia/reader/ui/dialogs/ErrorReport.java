package com.ralsavia.reader.ui.dialogs;

import androidx.fragment.app.Fragment;

/** An error about a dialog fragment, e.g. one that could not be dismissed. */
public class ErrorReport {

    private final String message;

    public ErrorReport(Fragment fragment) {
        // The state is taken at construction; the message does not change after.
        message = "Dialog error: " + fragment.getClass().getName() + " (added: " + fragment.isAdded() + ")";
    }

    public String getMessage() {
        return message;
    }
}
