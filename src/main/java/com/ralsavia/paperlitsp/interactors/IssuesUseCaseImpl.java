package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.SortOrder;
import com.ralsavia.paperlitcore.domain.error.SignInError;
import com.ralsavia.paperlitcore.repository.DataRepository;
import com.ralsavia.reader.domain.executor.PostExecutionThread;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.util.UrlTemplates;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * IssuesUseCase over the data repository: the repository's calls run on the worker thread, their
 * answers are posted to the main thread. Pages follow the backend's startIndex.
 */
public class IssuesUseCaseImpl implements IssuesUseCase {

    private final DataRepository repository;
    private final RalsaviaConfiguration configuration;
    private final ThreadExecutor threadExecutor;
    private final PostExecutionThread postExecutionThread;

    private IssuesCallback callback;
    private IssuesCallback lastCallback;
    private String key;
    private int loaded;
    private int total;
    private boolean pending;
    /** Answers of an older request (before a reset or cancel) are dropped. */
    private int generation;

    public IssuesUseCaseImpl(DataRepository repository, RalsaviaConfiguration configuration,
                             ThreadExecutor threadExecutor, PostExecutionThread postExecutionThread) {
        this.repository = repository;
        this.configuration = configuration;
        this.threadExecutor = threadExecutor;
        this.postExecutionThread = postExecutionThread;
    }

    @Override
    public void setCallback(IssuesCallback callback) {
        this.callback = callback;
    }

    @Override
    public void load() {
        if (callback == null) return;
        callback.onLoading();
        if (key != null) {
            load(key, callback);
        }
    }

    @Override
    public void load(String publicationId, IssuesCallback callback) {
        generation++;
        key = publicationId;
        loaded = 0;
        total = 0;
        request(callback, 0);
    }

    @Override
    public void fetch(String key, IssuesCallback callback) {
        if (!key.equals(this.key) || loaded == 0 && !pending) {
            load(key, callback);
        } else if (pending) {
            return;
        } else if (loaded < total) {
            request(callback, loaded);
        } else {
            postExecutionThread.post(() -> callback.onRefreshed(key, SortOrder.AS_LISTED, new ArrayList<>()));
        }
    }

    @Override
    public void cancel() {
        generation++;
        pending = false;
        if (lastCallback != null) {
            lastCallback.onCancel();
        }
    }

    @Override
    public void reset() {
        generation++;
        key = null;
        pending = false;
        repository.invalidateIssuesCache();
    }

    private void request(IssuesCallback callback, int startIndex) {
        final int requested = generation;
        final String publicationId = key;
        pending = true;
        lastCallback = callback;
        DataRepository.IssuesCallback answer = new DataRepository.IssuesCallback() {
            /** The first page's request may be answered twice: from the cache, then fresh. */
            private boolean answered;

            @Override
            public void onIssuesLoaded(String id, IssueList issues, ArrayList<PPArchivedIssue> archived) {
                post(() -> {
                    deliver(callback, startIndex == 0 && !answered, issues, archived);
                    answered = true;
                });
            }

            @Override
            public void onMoreIssuesLoaded(String id, IssueList issues, ArrayList<PPArchivedIssue> archived) {
                onIssuesLoaded(id, issues, archived);
            }

            @Override
            public void onNoMoreIssues() {
                onIssuesLoaded(publicationId, new IssueList().setData("{}"), new ArrayList<>());
            }

            @Override
            public void onError(SignInError error) {
                post(() -> {
                    pending = false;
                    callback.onLoadFailed();
                    callback.onFinish();
                });
            }

            private void post(Runnable result) {
                postExecutionThread.post(() -> {
                    if (requested == generation) result.run();
                });
            }
        };
        threadExecutor.execute(() -> {
            if (startIndex == 0) {
                repository.loadFirstIssuesListAsync(publicationId, answer);
            } else {
                String url = UrlTemplates.replace(configuration.getIssuesEndpoint(), "{publicationId}", publicationId, true);
                repository.loadMoreIssueList(publicationId, url + "?startIndex=" + startIndex, answer);
            }
        });
    }

    private void deliver(IssuesCallback callback, boolean first, IssueList issues, List<PPArchivedIssue> archived) {
        pending = false;
        loaded = Math.max(loaded, issues.getIntForKey("startIndex", 0) + issues.size());
        total = issues.getIntForKey("totalItems", loaded);
        List<PPArchivedIssue> page = markDownloaded(issues, archived);
        if (first) {
            callback.onLoaded(key, SortOrder.AS_LISTED, page);
        } else {
            callback.onRefreshed(key, SortOrder.AS_LISTED, page);
        }
        if (issues.size() > 0) {
            callback.onSuccess(key, issues, archived);
        } else {
            callback.onFailure(key, issues, archived);
        }
        callback.onFinish();
    }

    /** The page's issues, those the archive holds marked "downloaded". */
    private static List<PPArchivedIssue> markDownloaded(IssueList issues, List<PPArchivedIssue> archived) {
        List<String> archivedIds = new ArrayList<>();
        for (PPArchivedIssue issue : archived == null ? new ArrayList<PPArchivedIssue>() : archived) {
            archivedIds.add(issue.getStringForKey("id"));
        }
        List<PPArchivedIssue> page = new ArrayList<>();
        for (int i = 0; i < issues.size(); i++) {
            PPArchivedIssue issue = new PPArchivedIssue().setData(issues.getIssue(i).toString());
            try {
                issue.getDataAsJsonObject().put("downloaded", archivedIds.contains(issue.getStringForKey("id")));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            page.add(issue);
        }
        return page;
    }
}
