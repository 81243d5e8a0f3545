package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.error.ErrorBundle;

/**
 * Runs an edition content request off the calling thread and reports the result through a
 * callback.
 */
public interface ContentRequestInteractor extends BackgroundTask {

    /**
     * Requests the content of an edition on a background thread.
     * @param callback The callback to notify about the process result
     */
    void request(String issueId, String editionId, String token, String languageISO, ContentRequestCallback callback, boolean issueHasChanged);

    /**
     * Called on the post-execution thread with exactly one of success or error per request.
     */
    interface ContentRequestCallback {
        void onSuccess();
        void onError(ErrorBundle error);
    }
}
