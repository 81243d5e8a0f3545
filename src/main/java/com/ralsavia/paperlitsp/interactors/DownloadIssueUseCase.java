package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.reader.model.issue.IssueFile;

/**
 * Looks up an issue's file in the background and returns it through DownloadIssueCallback.
 */
public interface DownloadIssueUseCase extends BackgroundTask {

    interface DownloadIssueCallback {

        /**
         * Called on the post-execution thread.
         */
        void onDownloaded(IssueFile file);

        void onError(ErrorBundle error);

    }

    /**
     * Initialize use case execution for download an {@link IssueFile}.
     *
     * @param issueId Identifier of the issue.
     * @param callback callback which will receive the issue file.
     *
     */
    void execute(String issueId, DownloadIssueCallback callback);

}
