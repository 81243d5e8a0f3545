/*
 * Checks in the background whether the publication's version has changed. execute submits this
 * task to the ThreadExecutor. run loads the publication status for the callback's publication id
 * and calls onVersionChanged when the loaded version differs from the stored one. An id of 0 skips
 * the check, and IO or API failures end the task without any callback.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.domain.PublicationStatus;
import com.ralsavia.reader.domain.executor.ThreadExecutor;

import java.io.IOException;

class VersionCheckTask implements BackgroundTask {
    final IssueCallback callback;
    final ApiService api;
    ThreadExecutor threadExecutor;

    VersionCheckTask(IssueCallback callback, ApiService api, ThreadExecutor executor) {
        this.callback = callback;
        this.api = api;
        this.threadExecutor = executor;
    }

    public void execute() {
        threadExecutor.execute(this);
    }

    @Override
    public void run() {
        try {
            int currentId = callback.getPublicationId();
            if (currentId != 0) {
                PublicationStatus status = api.loadPublicationStatus(currentId);
                // Check issue version
                String actualVersion = callback.getStoredVersion();
                // A null stored version counts as a change, since equals returns false for null.
                if (!status.getVersion().equals(actualVersion)) {
                    callback.onVersionChanged();
                }
            }
        } catch (IOException | ApiException e) {
            // Nothing to do here
        }
    }
}
