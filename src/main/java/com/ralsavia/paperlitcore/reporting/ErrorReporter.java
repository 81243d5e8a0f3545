package com.ralsavia.paperlitcore.reporting;

import com.ralsavia.reader.ui.dialogs.ErrorReport;
import com.ralsavia.reader.util.log.Logger;

/** Reports errors the app recovers from: to the log. */
public class ErrorReporter {

    public void report(ErrorReport report) {
        // The report is only logged here; it is neither shown nor sent.
        Logger.error(report.getMessage());
    }
}
