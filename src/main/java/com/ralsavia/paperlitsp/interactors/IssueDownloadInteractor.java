package com.ralsavia.paperlitsp.interactors;

import android.content.Context;

/**
 * Downloads an issue to the given path on a background thread.
 */
public interface IssueDownloadInteractor extends BackgroundTask {
    void execute(Context context, String path);
}
