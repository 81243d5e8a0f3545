/*
 * Declares a background task that loads issue data, by id or for the current id, and can clear or
 * reset it. It reports loading, loaded, refreshed, cleared or error states to a callback.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.SignInResult;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;

public interface IssueLoadInteractor extends BackgroundTask {
    void loadCurrent(IssueLoadCallback callback);
    void load(IssueLoadCallback callback, String issueId, boolean forceRefresh);
    void clear();
    void reset();

    interface IssueLoadCallback {
        void onLoaded(SignInResult issueData);
        void onCleared();
        void onLoading();
        void onError(ErrorBundle error);
        void onRefreshed(SignInResult issueData);
    }
}
