/*
 * Loads a stored issue file off the caller's thread. execute checks the callback, keeps the issue
 * id and callback in fields and hands this object to the ThreadExecutor, whose call to run fetches
 * the file from FileStore. The outcome is posted through PostExecutionThread, so onDownloaded or
 * onError runs on that thread rather than on the worker. run reads the fields set by the latest
 * execute call.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.reader.domain.executor.PostExecutionThread;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.model.issue.IssueFile;
import com.ralsavia.reader.util.storage.FileStore;

import java.io.File;
import java.io.IOException;

public class DownloadIssueInteractor implements DownloadIssueUseCase {

    private final ThreadExecutor threadExecutor;
    private final PostExecutionThread postExecutionThread;
    private final FileStore fileStore;

    private String issueId;
    private DownloadIssueCallback callback;

    public DownloadIssueInteractor(ThreadExecutor threadExecutor,
                                   PostExecutionThread postExecutionThread,
                                   FileStore fileStore) {
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
        this.fileStore = fileStore;
    }

    @Override
    public void execute(String issueId, DownloadIssueCallback callback) {
        if (callback == null)
            throw new IllegalArgumentException("Interactor callback cannot be null.");
        this.issueId = issueId;
        this.callback = callback;
        this.threadExecutor.execute(this);
    }

    @Override
    public void run() {
        try {
            // With a null issue id nothing is fetched and neither callback method is called.
            if (issueId != null) {
                File file = fileStore.getIssueFile(issueId);
                // The file is wrapped in a new IssueFile.
                dispatchIssue(new IssueFile().setData(file));
            }
        } catch (IOException ioException) {
            // An IOException from the file store becomes an ErrorBundle whose message is the
            // exception's message. Nothing else is caught, so other exceptions propagate out of
            // run on the worker thread.
            dispatchError(new ErrorBundle() {
                @Override
                public String getMessage() {
                    return ioException.getMessage();
                }
            });
        }
    }

    private void dispatchIssue(final IssueFile file) {
        postExecutionThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onDownloaded(file);
            }
        });
    }

    private void dispatchError(final ErrorBundle error) {
        postExecutionThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }


}
