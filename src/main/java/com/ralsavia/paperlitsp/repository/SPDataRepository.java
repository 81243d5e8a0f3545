/*
 * The data-repository methods forward each request to one of five stores built in the constructor
 * around the same ApiService. Calls that need publication ids first read the current publication
 * list so the issue store can map them. The IssuesUseCase half tracks one shown issue list.
 * loadList restarts it, and fetch restarts it, ignores the call while a page is pending, asks for
 * the next page, or reports an empty refresh. deliver updates the loaded and total counts on the
 * main thread. A generation counter, bumped by loadList, cancel and reset, makes late answers for
 * the list harmless.
 */
package com.ralsavia.paperlitsp.repository;

import android.os.Handler;
import android.os.Looper;

import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.PublicationCategoryList;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitcore.domain.SortOrder;
import com.ralsavia.paperlitcore.domain.UserSession;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.paperlitcore.presenter.CategoriesContract.CategoryListener;
import com.ralsavia.paperlitcore.repository.DataRepository;
import com.ralsavia.paperlitcore.repository.SubscriptionsCallback;
import com.ralsavia.paperlitsp.categories.cache.CategoryCache;
import com.ralsavia.paperlitsp.interactors.IssuesUseCase;
import com.ralsavia.paperlitsp.issues.MyIssuesRepository;
import com.ralsavia.paperlitsp.publications.PublicationListRepository;
import com.ralsavia.paperlitsp.repository.cache.IssueListCache;
import com.ralsavia.paperlitsp.subscriptions.SubscriptionRepository;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.archive.IssuesArchive;
import com.ralsavia.reader.util.log.Logger;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * DataRepository backed by separate per-area repositories that all share one ApiService. It adds
 * only logging and routing on top of them. As the IssuesUseCase it pages the issues of the list
 * shown (by startIndex) on a worker thread, and posts the results to the main thread.
 */
public class SPDataRepository implements DataRepository, IssuesUseCase {

    private final PublicationListRepository publicationRepository;
    private final IssueListCache issueRepository;
    private final SubscriptionRepository subscriptionRepository;
    private final CategoryCache categoryRepository;
    private final MyIssuesRepository myIssuesRepository;
    private UserSession session;
    private final ApiService api;
    /**
     * Bound to the main Looper, so every posted answer runs on the UI thread. deliver and onError
     * therefore change loaded, total and pending there.
     */
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    // The list shown: its key, the issues loaded and the total; answers of an older request
    // (before a reset or cancel, or for another key) are dropped.
    private IssuesUseCase.IssuesCallback callback;
    /**
     * The callback of the latest list request. cancel notifies it even if its answer has already
     * arrived.
     */
    private IssuesUseCase.IssuesCallback lastCallback;
    private String key;
    /**
     * loaded is the index just after the last issue received. total is the server's totalItems, or
     * loaded when that key is missing.
     */
    private int loaded;
    private int total;
    /**
     * True from a list request until its answer or error arrives. While it is set, fetch for the
     * same key does nothing.
     */
    private boolean pending;
    /**
     * An answer for the list runs only if the value captured at request time still matches this
     * one.
     */
    private int generation;

    public SPDataRepository(ApiService api, IssuesArchive archive) {
        this.api = api;
        this.issueRepository = new IssueListCache(api, archive);
        this.publicationRepository = new PublicationListRepository(api);
        this.subscriptionRepository = new SubscriptionRepository(api);
        this.categoryRepository = new CategoryCache(api);
        // MyIssuesRepository gets the same publication repository, so both read one publication
        // list.
        this.myIssuesRepository = new MyIssuesRepository(api, publicationRepository);
    }

    @Override
    public PublicationList getPublicationListSync() {
        Logger.debug("SPDataRepository.PublicationList getPublicationListSync()");
        return publicationRepository.getPublicationList();
    }

    @Override
    public void getPublicationListAsync(PublicationsCallback callback) {
        Logger.debug("SPDataRepository.getPublicationListAsync()");
        publicationRepository.getPublicationListAsync(callback);
    }

    @Override
    public void getCategoriesListAsync(CategoriesCallback callback) {
        Logger.debug("SPDataRepository.getCategoriesListAsync()");
        categoryRepository.loadCategories(callback);
    }

    @Override
    public void loadFirstIssuesListAsync(String publicationId, DataRepository.IssuesCallback callback) {
        Logger.debug("SPDataRepository.loadFirstIssuesListAsync()");
        // The list may still be null here. The issue cache then registers the callback but returns
        // without answering it.
        PublicationList publicationList = publicationRepository.getPublicationList();
        issueRepository.loadFirstIssues(publicationId, publicationList, callback);
    }

    @Override
    public void loadMoreIssueList(String publicationId, String paginationLink, DataRepository.IssuesCallback callback) {
        Logger.debug("SPDataRepository.loadMoreIssueList()");
        PublicationList publicationList = publicationRepository.getPublicationList();
        issueRepository.loadMoreIssues(publicationId, publicationList, paginationLink, callback);
    }

    @Override
    public IssueList getIssueListSync(String publicationId) {
        Logger.debug("SPDataRepository.IssueList getIssueListSync()");
        return issueRepository.getCachedIssueList(publicationId);
    }

    public void getCachedIssue(String publicationId, String issueId, IssueDetailCallback
            callback) {
        Logger.debug("SPDataRepository.getIssue()");
        PublicationList publicationList = publicationRepository.getPublicationList();
        // true selects the API's cached copy of the issue, and getIssue below passes false for a
        // fresh one. The fetch runs on the calling thread.
        issueRepository.fetchIssue(publicationId, issueId, publicationList, callback, true);

    }

    @Override
    public void getIssue(String publicationId, String issueId, IssueDetailCallback
            callback) {
        Logger.debug("SPDataRepository.getIssue()");
        PublicationList publicationList = publicationRepository.getPublicationList();
        issueRepository.fetchIssue(publicationId, issueId, publicationList, callback, false);
    }

    @Override
    public void getSubscriptionList(SubscriptionsCallback callback) {
        Logger.debug("SPDataRepository.getSubscriptionList()");
        subscriptionRepository.loadSubscriptions(callback);
    }

    @Override
    public void loadMyIssuesListAsync(MyIssuesCallback callback) {
        Logger.debug("SPDataRepository.loadMyIssuesListAsync()");
        myIssuesRepository.loadMyIssues(callback);
    }

    @Override
    public void purge() {
        Logger.debug("SPDataRepository.purge()");
        publicationRepository.clearPublications();
        // clearCache empties the cached lists but, unlike invalidateIssuesCache, does not force
        // later loads to bypass the API cache.
        issueRepository.clearCache();
        subscriptionRepository.clearSubscriptions();
        categoryRepository.clearCategories();
    }

    /** The publication the app is about: the first of the loaded list, or null before it loads. */
    public Publication getPublication() {
        PublicationList publications = publicationRepository.getPublicationList();
        // An empty items array counts as no list, so getPublicationAtIndex(0) is only reached when
        // there is at least one item.
        if (publications == null || publications.getItemsJsonArray().length() == 0) {
            return null;
        }
        return publications.getPublicationAtIndex(0);
    }

    @Override
    public void loadContent(ContentListener listener) {
        // A pure adapter: success goes to onLoaded and errors to onError, with no state kept here.
        publicationRepository.getPublicationListAsync(new PublicationsCallback() {
            @Override
            public void onPublicationsLoaded(PublicationList publications) {
                listener.onLoaded(publications);
            }

            @Override
            public void onError(ErrorBundle error) {
                listener.onError(error);
            }
        });
    }

    @Override
    public void loadCategoryDetail(CategoryDetailListener listener) {
        // The listener gets onLoaded for the categories and onRefreshed when the category cache
        // reports an update.
        categoryRepository.loadCategories(new CategoryListener() {
            @Override
            public void onCategoriesLoaded(PublicationCategoryList categories) {
                listener.onLoaded(categories);
            }

            @Override
            public void onCategoriesUpdated(PublicationCategoryList categories) {
                listener.onRefreshed(categories);
            }

            @Override
            public void onError(ErrorBundle error) {
                listener.onError(error);
            }
        });
    }

    @Override
    public void invalidateIssuesCache() {
        Logger.debug("SPDataRepository.invalidateIssuesCache()");
        issueRepository.invalidateCache();
    }

    /** The session the data are loaded in. */
    public void setSession(UserSession session) {
        this.session = session;
    }

    @Override
    public String getSessionToken() {
        // Null when no session has been set.
        return session == null ? null : session.getToken();
    }

    @Override
    public String getToken() {
        return getSessionToken();
    }

    /** The session's data go with it. */
    @Override
    public void invalidate() {
        purge();
    }

    @Override
    public void setCallback(IssuesUseCase.IssuesCallback callback) {
        this.callback = callback;
    }

    @Override
    public void load() {
        // Without a callback set, nothing is sent, not even onLoading.
        if (callback == null) return;
        callback.onLoading();
        // With no list key yet (before the first fetch or after reset), only onLoading is sent.
        // Otherwise the shown list restarts from index 0.
        if (key != null) {
            loadList(key, callback);
        }
    }

    @Override
    public void load(String publicationId, IssuesUseCase.IssuesCallback callback) {
        // A one-off first page for any publication. Because list is false, it leaves key, loaded,
        // total and pending alone, and the generation check never drops its answer.
        requestPage(publicationId, 0, callback, false);
    }

    @Override
    public void fetch(String key, IssuesUseCase.IssuesCallback callback) {
        // Example: key "A" is shown with loaded 20, total 45 and nothing pending. fetch("A") asks
        // for the page at 20, and once loaded reaches 45 the next fetch posts an empty
        // onRefreshed. fetch("B") always restarts at 0. The same key with loaded 0 and nothing
        // pending also restarts.
        if (!key.equals(this.key) || loaded == 0 && !pending) {
            loadList(key, callback);
        } else if (pending) {
            return;
        } else if (loaded < total) {
            requestPage(key, loaded, callback, true);
        } else {
            // When everything is loaded, an empty refresh is still posted so the caller gets an
            // answer, but no onFinish follows it.
            mainThread.post(() -> callback.onRefreshed(key, SortOrder.AS_LISTED, new ArrayList<>()));
        }
    }

    @Override
    public void cancel() {
        // Bumping generation drops any list answer in flight, and clearing pending lets the next
        // fetch go through.
        generation++;
        pending = false;
        if (lastCallback != null) {
            lastCallback.onCancel();
        }
    }

    @Override
    public void reset() {
        generation++;
        // Dropping the key makes the next fetch restart. Invalidating the issue cache makes later
        // issue loads use the not-cached API calls.
        key = null;
        pending = false;
        invalidateIssuesCache();
    }

    private void loadList(String key, IssuesUseCase.IssuesCallback callback) {
        // Bumped before the request, so answers for the previous key or an older first page are
        // discarded.
        generation++;
        this.key = key;
        loaded = 0;
        total = 0;
        requestPage(key, 0, callback, true);
    }

    /** A page of the publication's issues; of the list shown, or apart from it. */
    private void requestPage(String publicationId, int startIndex, IssuesUseCase.IssuesCallback callback, boolean list) {
        // Captured on the caller's thread and compared again on the main thread when the answer
        // arrives.
        final int requested = generation;
        if (list) {
            // Only list requests set pending and become the callback that cancel notifies.
            pending = true;
            lastCallback = callback;
        }
        IssuesUseCase.IssuesCallback answerTo = callback;
        DataRepository.IssuesCallback answer = new DataRepository.IssuesCallback() {
            /** The first page's request may be answered twice: from the cache, then fresh. */
            private boolean answered;

            @Override
            public void onIssuesLoaded(String id, IssueList issues, ArrayList<PPArchivedIssue> archived) {
                post(() -> {
                    // first is true only for the first answer to a page-0 request. A cached answer
                    // followed by a fresh one therefore gives onLoaded, then onRefreshed, and
                    // pages after the first always go to onRefreshed.
                    deliver(answerTo, list, startIndex == 0 && !answered, publicationId, issues, archived);
                    answered = true;
                });
            }

            @Override
            public void onMoreIssuesLoaded(String id, IssueList issues, ArrayList<PPArchivedIssue> archived) {
                onIssuesLoaded(id, issues, archived);
            }

            @Override
            public void onNoMoreIssues() {
                // The end of the list arrives as an empty page. In deliver, loaded stays the same
                // (startIndex defaults to 0 and the size is 0), and total falls back to loaded, so
                // the next fetch sees the list as complete and onFailure is called.
                onIssuesLoaded(publicationId, new IssueList().setData("{}"), new ArrayList<>());
            }

            @Override
            public void onError(ErrorBundle error) {
                post(() -> {
                    // Clears pending only for list requests, so a one-off error leaves the list's
                    // pending state alone.
                    pending &= !list;
                    answerTo.onLoadFailed();
                    answerTo.onFinish();
                });
            }

            private void post(Runnable result) {
                mainThread.post(() -> {
                    // Non-list answers always run. List answers run only if no reset, cancel or
                    // new list happened since the request.
                    if (!list || requested == generation) result.run();
                });
            }
        };
        // The issue cache calls the ApiService directly, so each request gets its own thread
        // instead of running on the caller's thread.
        new Thread(() -> {
            if (startIndex == 0) {
                loadFirstIssuesListAsync(publicationId, answer);
            } else {
                // Later pages go through a URL built for the start index. The issue cache reads
                // startIndex back from that URL's query to key its listeners.
                loadMoreIssueList(publicationId, api.getIssuesUrl(publicationId, startIndex), answer);
            }
        }).start();
    }

    private void deliver(IssuesUseCase.IssuesCallback callback, boolean list, boolean first, String publicationId,
                         IssueList issues, List<PPArchivedIssue> archived) {
        if (list) {
            pending = false;
            // Example: with loaded 20, a page with startIndex 20 and 25 issues gives 45. Because
            // of max, a cached first page arriving after that cannot lower the count.
            loaded = Math.max(loaded, issues.getIntForKey("startIndex", 0) + issues.size());
            // Without totalItems the total equals what is loaded, so fetch then treats the list as
            // complete.
            total = issues.getIntForKey("totalItems", loaded);
            List<PPArchivedIssue> page = markDownloaded(issues, archived);
            if (first) {
                callback.onLoaded(publicationId, SortOrder.AS_LISTED, page);
            } else {
                callback.onRefreshed(publicationId, SortOrder.AS_LISTED, page);
            }
        }
        // Every answer, list or not, ends with onSuccess or onFailure and then onFinish. An empty
        // page counts as a failure.
        if (issues.size() > 0) {
            callback.onSuccess(publicationId, issues, archived);
        } else {
            callback.onFailure(publicationId, issues, archived);
        }
        callback.onFinish();
    }

    /** The page's issues, those the archive holds marked "downloaded". */
    private static List<PPArchivedIssue> markDownloaded(IssueList issues, List<PPArchivedIssue> archived) {
        List<String> archivedIds = new ArrayList<>();
        // A null archive list counts as empty, so every issue is marked not downloaded.
        for (PPArchivedIssue issue : archived == null ? new ArrayList<PPArchivedIssue>() : archived) {
            archivedIds.add(issue.getStringForKey("id"));
        }
        List<PPArchivedIssue> page = new ArrayList<>();
        for (int i = 0; i < issues.size(); i++) {
            PPArchivedIssue issue = new PPArchivedIssue().setData(issues.getIssue(i).toString());
            try {
                // Issues are matched to archive entries by the value of their id key.
                issue.getDataAsJsonObject().put("downloaded", archivedIds.contains(issue.getStringForKey("id")));
            } catch (JSONException e) {
                // put with a literal key and a boolean value is not expected to fail, so a
                // JSONException is rethrown unchecked.
                throw new IllegalStateException(e);
            }
            page.add(issue);
        }
        return page;
    }
}
