/*
 * Loads issue data on a worker thread through a switchable strategy and relays results to a
 * callback on the post-execution thread. The first load, and any load after reset or an id change,
 * uses RemoteLoadStrategy. Once data arrives through setIssueData or onDataLoaded, setCurrentId
 * switches later loads to SessionCheckStrategy. load stores the id, the flag and the callback in
 * fields that run reads, so one request is pending per instance.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.domain.SignInResult;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.reader.domain.executor.PostExecutionThread;
import com.ralsavia.reader.domain.executor.ThreadExecutor;

public class IssueLoadInteractorImpl implements IssueLoadInteractor {

    private LoadStrategy remoteStrategy;
    private LoadStrategy cacheStrategy;
    private LoadStrategy strategy;

    private SignInResult issueData;
    private IssueLoadCallback callback;
    private String issueId;
    private String currentId;
    private boolean forceRefresh;

    private final ApiService api;
    private final ThreadExecutor threadExecutor;
    private final PostExecutionThread postExecutionThread;

    public IssueLoadInteractorImpl(
            ApiService api,
            ThreadExecutor threadExecutor,
            PostExecutionThread postExecutionThread) {

        this.api = api;
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;

        // Each strategy gets this instance and the API; the remote one is the starting strategy.
        remoteStrategy = new RemoteLoadStrategy(this, api);
        strategy = remoteStrategy;
        cacheStrategy = new SessionCheckStrategy(this, api);
    }

    public String getIssueId() {
        return issueId;
    }

    public String getCurrentId() {
        return currentId;
    }

    @Override
    public void load(IssueLoadCallback callback, String issueId, boolean forceRefresh) {

        // The new id is compared case-insensitively with the stored one. For example, stored "A1"
        // and new "a1" keep the current strategy, while "B2" resets to remote. A null stored id,
        // as on the first load, never counts as a change.
        if (isIdChanged(issueId)) {
            reset();
        }

        this.issueId = issueId;
        this.forceRefresh = forceRefresh;
        this.callback = callback;

        threadExecutor.execute(this);
    }

    @Override
    public void loadCurrent(IssueLoadCallback callback) {
        // Reuses the stored id and force flag; before any load these are null and false.
        load(callback, issueId, forceRefresh);
    }

    @Override
    public void reset() {
        strategy = remoteStrategy;
    }

    private boolean isIdChanged(String id) {
        return issueId != null && !issueId.equalsIgnoreCase(id);
    }

    @Override
    public void run() {
        // Runs on the executor thread; the strategy depends on whether data has arrived since the
        // last reset.
        strategy.load(forceRefresh);
    }

    public void onDataLoaded(SignInResult data) {
        // Existing data is updated in place through update(data) instead of being replaced.
        if (issueData != null) {
            issueData.update(data);
        } else { // after clear(): the refreshed data stands alone
            issueData = data;
        }

        // notifyRefreshed reads issueData when the post runs, not at this point.
        postExecutionThread.post(() -> notifyRefreshed());

        // Compares the incoming identity with issueData after the update. When issueData was null,
        // it compares data with itself.
        checkIdentityChanged(data);
        setCurrentId(data.getId());
    }

    private void checkIdentityChanged(SignInResult data) {
        if (!data.getIdentity().equals(issueData.getIdentity())) {
            notifyCleared();
        }
    }

    private void notifyCleared() {
        postExecutionThread.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCleared();
                }
            }
        });
    }

    public void setIssueData(SignInResult issueData) {
        // Replaces the data rather than updating it. The posted Runnable reads the field when it
        // runs.
        this.issueData = issueData;

        postExecutionThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoaded(IssueLoadInteractorImpl.this.issueData);
            }
        });

        setCurrentId(issueData.getId());
    }

    private void setCurrentId(String id) {
        currentId = id;
        // Every data arrival routes the next run through the cache strategy until reset.
        strategy = cacheStrategy;
    }

    public void notifyError(ErrorBundle error) {
        postExecutionThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }

    @Override
    public void clear() {
        // Drops only the data; the strategy and ids are left as they were, so the next
        // onDataLoaded stores its data without updating.
        issueData = null;
    }

    public void notifyLoading() {
        postExecutionThread.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onLoading();
            }
        });
    }

    private void notifyRefreshed() {
        // Runs on the post-execution thread, posted from onDataLoaded.
        callback.onRefreshed(issueData);
    }
}
