/*
 * Loads issue pages through the ApiService and keeps one growing IssueList per publication id.
 * Callbacks wait under a "publicationId/startIndex" key. A request registers its callback, loads
 * the issues archive, fetches the page, and merges it in handleIssuesPage, which notifies every
 * callback waiting on that key and then clears them. The first page is also answered from the
 * cache before the fetch, so callers can get a quick answer followed by a fresh one. API failures
 * are caught and sent to the same callbacks as ErrorBundles.
 */
package com.ralsavia.paperlitsp.repository.cache;

import android.net.Uri;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitcore.repository.DataRepository.ErrorCallback;
import com.ralsavia.paperlitcore.repository.DataRepository.IssueDetailCallback;
import com.ralsavia.paperlitcore.repository.DataRepository.IssuesCallback;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.archive.ArchiveListener;
import com.ralsavia.reader.model.archive.IssuesArchive;
import com.ralsavia.reader.util.log.Logger;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Caches the issue list for each publication.
 */
public final class IssueListCache {
    private final ApiService api;
    private final IssuesArchive issuesArchive;
    /**
     * Each list is a CopyOnWriteArrayList, so notifying callbacks while another thread adds one
     * does not fail.
     */
    private final ConcurrentHashMap<String, List<IssuesCallback>> issueListeners;
    /**
     * The first page sets a publication's entry, later pages are appended to it, and a fresh first
     * page replaces it.
     */
    private final ConcurrentHashMap<String, IssueList> cachedIssues;
    /**
     * The archive list from the latest archive load, passed to every issue callback. It is null
     * after clearCache.
     */
    private ArrayList<PPArchivedIssue> archivedIssues;
    /**
     * Private, and only invalidateCache changes it (to false). From then on every load uses the
     * not-cached API calls.
     */
    private boolean cacheIsValid;
    /**
     * Publications whose full load has completed at least once. Only these may take the cached API
     * call.
     */
    private Map<String, Boolean> publicationCached;

    public IssueListCache(ApiService api, IssuesArchive issuesArchive) {
        // Throws if either argument is null.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(api, "api");
        Intrinsics.checkParameterIsNotNull(issuesArchive, "issuesArchive");
        this.api = api;
        this.issuesArchive = issuesArchive;
        issueListeners = new ConcurrentHashMap<String, List<IssuesCallback>>();
        cachedIssues = new ConcurrentHashMap<String, IssueList>();
        archivedIssues = new ArrayList<PPArchivedIssue>();
        cacheIsValid = true;
        publicationCached = new LinkedHashMap<String, Boolean>();
    }

    public final IssueList getCachedIssueList(String publicationId) {
        return cachedIssues.get(publicationId);
    }

    /**
     Fetch Issue detail */
    public final void fetchIssue(String publicationId,
                                 String issueId,
                                 PublicationList publicationList,
                                 final IssueDetailCallback issuesCallback,
                                 boolean cached) {
        Intrinsics.checkParameterIsNotNull(publicationId, "publicationId");
        Intrinsics.checkParameterIsNotNull(issueId, "issueId");
        Intrinsics.checkParameterIsNotNull(issuesCallback, "issuesCallback");

        // Runs on the caller's thread. Any exception from the API or the archive load ends in
        // issuesCallback.onError.
        try {
            final IssueList issueList;
            if (cached) {
                issueList = api.getCachedIssue(publicationId, issueId);
                Intrinsics.checkExpressionValueIsNotNull(issueList, "api.getCachedIssue(publicationId, issueId)");
            } else {
                issueList = api.getNotCachedIssue(publicationId, issueId);
                Intrinsics.checkExpressionValueIsNotNull(issueList, "api.getNotCachedIssue(publicationId, issueId)");
            }
            Logger.debug("Server returned " + issueList.size() + " issues for " + publicationId);

            // With no publication list the callback is never called, not even with an error.
            if (publicationList == null) return;
            // An id missing from the list gives null, which is then passed to the callback as the
            // publication id.
            final String issuePublicationId = getPublicationIdFor(publicationId, publicationList);

            final IssueListCallback<IssuesArchive> issueListCallback =
                    new IssueListCallback<>(issuesCallback, issuePublicationId, issueList);
            issuesArchive.loadArchive(issueListCallback, publicationList.getArchiveId());
        } catch (Exception e) {
            reportError(issuesCallback, e);
        }
    }

    /**
     * Fetches the first page of the issue list for a specific publication. If the resource has
     * previously been fetched, the result may be cached.
     */
    public final void loadFirstIssues(final String publicationId, final PublicationList publicationList,
                                      final IssuesCallback callback) {
        if (publicationId == null || callback == null) return;
        // Registered before the checks below, so on an early return it stays in the page-0 list
        // and is answered by the next page-0 load of this publication.
        addListener(publicationId, 0, callback);

        final String issuePublicationId = getPublicationIdFor(publicationId, publicationList);
        if (issuePublicationId == null) return;

        issuesArchive.loadArchive(new ArchiveListener() {
            @Override
            public void onArchiveLoaded(Object archive) {
                deliverIssues((ArrayList) archive);
            }

            public final void deliverIssues(ArrayList list) {
                archivedIssues = list;
                // The cached page 0 is sent without clearing listeners, so the same callbacks also
                // get the fetched page afterwards.
                returnCachedFirstPage(publicationId, issuePublicationId);
                loadAllIssues(publicationId, publicationList, issuePublicationId);
            }
        }, publicationList != null ? publicationList.getArchiveId() : null);
    }

    private final void loadAllIssues(String publicationId, PublicationList publicationList, String issuePublicationId) {
        try {
            final IssueList issueList;
            // Example: the first load of "A" uses getNotCachedIssues. A later load uses
            // getCachedIssues, unless invalidateCache has run.
            if (isCacheValid(publicationId)) {
                issueList = api.getCachedIssues(publicationId);
                Intrinsics.checkExpressionValueIsNotNull(issueList, "api.getCachedIssues(publicationId)");
            } else {
                issueList = api.getNotCachedIssues(publicationId);
                Intrinsics.checkExpressionValueIsNotNull(issueList, "api.getNotCachedIssues(publicationId)");
            }
            int startIndex = 0;
            handleIssuesPage(publicationList, publicationId, startIndex, issuePublicationId, issueList);
            markPublicationCached(publicationId);
        } catch (IOException e) {
            // The error goes to every callback waiting on page 0, and the list is then cleared so
            // they are not answered again.
            notifyListenersError(publicationId, 0, e);
            clearListeners(publicationId, 0);
        } catch (ApiException e) {
            notifyListenersError(publicationId, 0, e);
            clearListeners(publicationId, 0);
        }
    }

    /**
     * Loads more issues for a publication and a specific pagination link.
     */
    public final void loadMoreIssues(final String publicationId, final PublicationList publicationList, final String paginationLink,
                                     final IssuesCallback callback) {
        if (publicationId == null || paginationLink == null || callback == null) return;
        // Throws if the link lacks a numeric startIndex. This runs before the try, so that failure
        // does not become onError.
        final int startIndex = getStartIndex(paginationLink);
        addListener(publicationId, startIndex, callback);

        String issuePublicationId = getPublicationIdFor(publicationId, publicationList);
        if (issuePublicationId == null) return;

        try {
            // The second argument is true once invalidateCache has run.
            IssueList issueList = this.api.getMoreIssues(paginationLink, !this.cacheIsValid);
            Intrinsics.checkExpressionValueIsNotNull(issueList, "api.getMoreIssues(nextPageUrl, !cacheIsValid)");
            handleIssuesPage(publicationList, publicationId, startIndex, issuePublicationId, issueList);
        } catch (IOException e) {
            notifyListenersError(publicationId, startIndex, e);
            clearListeners(publicationId, startIndex);
        } catch (ApiException e) {
            notifyListenersError(publicationId, startIndex, e);
            clearListeners(publicationId, startIndex);
        }
    }

    private final int getStartIndex(String paginationLink) {
        // Example: a query of startIndex=20 gives 20. A missing parameter fails checkNotNull, and
        // a non-number fails valueOf.
        Uri paginationUri = Uri.parse(paginationLink);
        String startIndex = paginationUri.getQueryParameter("startIndex");
        Intrinsics.checkNotNull(startIndex);
        Integer num = Integer.valueOf(startIndex);
        Intrinsics.checkExpressionValueIsNotNull(num, "Integer.valueOf(Uri.pars…arameter(\"startIndex\")!!)");
        return num;
    }

    private final void handleIssuesPage(PublicationList publicationList, final String publicationId, final int startIndex, final String issuePublicationId, final IssueList issueList) {
        // No publication list means no archive load and no notification, so the waiting callbacks
        // stay registered.
        if (publicationList == null) return;
        issuesArchive.loadArchive(new ArchiveListener() {
            @Override
            public void onArchiveLoaded(Object archive) {
                deliverIssues((ArrayList) archive);
            }

            public final void deliverIssues(ArrayList archivedIssueList) {
                Intrinsics.checkParameterIsNotNull(archivedIssueList, "archivedIssueList");

                archivedIssues = archivedIssueList;

                IssueList cachedIssue = cachedIssues.get(publicationId);

                // With no cached list yet, the page becomes the cache and its callbacks get
                // onIssuesLoaded whatever the start index.
                if (IssueList.isNull(cachedIssue)) {
                    initIssueList(publicationId, issueList, archivedIssueList);
                    notifyListenersWithIssues(publicationId, startIndex, issuePublicationId, issueList);
                } else {
                    Intrinsics.checkNotNull(cachedIssue);
                    updateIssueList(publicationId, issuePublicationId, startIndex, cachedIssue, issueList);
                }

                // Clears the key after either branch, so each waiting callback gets one answer per
                // fetched page.
                clearListeners(publicationId, startIndex);
            }
        }, publicationList.getArchiveId());
    }

    private final void returnCachedFirstPage(String publicationId, String issuePublicationId) {
        IssueList cachedIssue = cachedIssues.get(publicationId);
        // Any cached list, even an empty one, answers page 0, provided archivedIssues is not null.
        if (hasCachedIssues(0, cachedIssue)) {
            Intrinsics.checkNotNull(cachedIssue);
            Logger.debug("Returning cached content for publication " + publicationId +
                    "; start index: 0 current number of issues: " + cachedIssue.size());
            notifyListenersWithIssues(publicationId, 0, issuePublicationId, cachedIssue);
        }
    }

    private final boolean hasCachedIssues(int startIndex, IssueList cachedIssue) {
        // For start index s and cached size n, true when s < n, or when n is 0 and s is 0.
        return cachedIssue != null
                && (startIndex < cachedIssue.size() || cachedIssue.size() == 0 && startIndex == 0) && archivedIssues != null;
    }

    private final void initIssueList(String publicationId, IssueList issueList, ArrayList archivedIssueList) {
        Logger.debug("Old issue list not present. Initializing");

        cachedIssues.put(publicationId, issueList);
        archivedIssues = archivedIssueList;
    }

    private final void updateIssueList(String publicationId, String issuePublicationId, int startIndex, IssueList cachedIssue, IssueList issueList) {
        // An empty page means the end of the list: callbacks get onNoMoreIssues and the cache is
        // left unchanged.
        if (issueList.size() > 0) {
            Logger.debug("Issues available");

            if (startIndex == 0) {
                // First page loaded
                Logger.debug("Init repository with " + issueList.size() + " issues");
                // Callbacks are notified before the fresh first page replaces the cache, which
                // drops the pages appended to the old list.
                notifyListenersWithIssues(publicationId, startIndex, issuePublicationId, issueList);
                cachedIssues.put(publicationId, issueList);
            } else {
                // Next pages loaded
                Logger.debug(issueList.size() + " issues added to repository list");
                // The cached list is mutated in place; a page it already holds is not appended
                // again.
                if (startIndex >= cachedIssue.size()) cachedIssue.append(issueList);
                // Callbacks get only the new page, not the whole cached list.
                notifyListenersLoaded(publicationId, startIndex, issueList, issuePublicationId);
                cachedIssues.put(publicationId, cachedIssue);
            }

        } else {
            Logger.debug("No more issues available");
            notifyNoMoreIssues(publicationId, startIndex);
        }
    }

    private final List<IssuesCallback> getListeners(String publicationId, int startIndex) {
        // Example: publication "A" at start index 20 gives the key "A/20".
        String key = publicationId + "/" + startIndex;
        List created;
        List listeners = issueListeners.get(key);
        // putIfAbsent keeps the list that another thread may have put first.
        if (listeners == null) {
            created = new CopyOnWriteArrayList();
            listeners = issueListeners.putIfAbsent(key, created);
            if (listeners == null) listeners = created;
        }
        return listeners;
    }

    private final void addListener(String publicationId, int startIndex, IssuesCallback callback) {
        List<IssuesCallback> listeners = getListeners(publicationId, startIndex);
        // A callback already waiting on the key is not added twice, so it is answered once.
        if (!listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    private final void notifyListenersError(String publicationId, int startIndex, Exception e) {
        List<IssuesCallback> listeners = getListeners(publicationId, startIndex);
        for (IssuesCallback listener: listeners) {
            reportError(listener, e);
        }
    }

    private final void notifyNoMoreIssues(String publicationId, int startIndex) {
        List<IssuesCallback> listeners = getListeners(publicationId, startIndex);
        for (IssuesCallback listener: listeners) {
            listener.onNoMoreIssues();
        }
    }

    private final void notifyListenersLoaded(String publicationId, int startIndex, IssueList issues, String issuePublicationId) {
        List<IssuesCallback> listeners = getListeners(publicationId, startIndex);
        for (IssuesCallback listener: listeners) {
            listener.onMoreIssuesLoaded(issuePublicationId, issues, archivedIssues);
        }
    }

    private final void notifyListenersWithIssues(String publicationId, int startIndex, String issuePublicationId, IssueList issueList) {
        List<IssuesCallback> listeners = getListeners(publicationId, startIndex);
        for (IssuesCallback listener: listeners) {
            listener.onIssuesLoaded(issuePublicationId, issueList, archivedIssues);
        }
    }

    private final void clearListeners(String publicationId, int startIndex) {
        List<IssuesCallback> listeners = getListeners(publicationId, startIndex);
        // The list is emptied but stays in the map, so the key can be reused.
        listeners.clear();
    }

    private final String getPublicationIdFor(String publicationId, PublicationList publicationsList) {
        if (publicationsList == null) return null;

        String issuePublicationId = null;
        // -1 marks an unknown id and leaves the result null.
        int publicationIndex = publicationsList.getPublicationIndex(publicationId);
        if (publicationIndex != -1) {
            Publication publication = publicationsList.getPublicationAtIndex(publicationIndex);
            Intrinsics.checkExpressionValueIsNotNull(publication, "publicationsList.getPubl…AtIndex(publicationIndex)");
            issuePublicationId = publication.getId();
        }

        return issuePublicationId;
    }

    private final void reportError(final ErrorCallback callback, final Exception e) {
        callback.onError(new ExceptionErrorInfo(e));
    }

    private final boolean isCacheValid(String publicationId) {
        // A missing entry and a false entry both count as not cached.
        Boolean cached = publicationCached.containsKey(publicationId)
                && Intrinsics.areEqual(publicationCached.get(publicationId), true);
        return cached && cacheIsValid;
    }

    private final void markPublicationCached(String publicationId) {
        publicationCached.put(publicationId, true);
    }

    public final void clearCache() {
        // Keeps cacheIsValid and publicationCached, so later loads may still take the cached API
        // calls. Only invalidateCache forces fresh ones.
        cachedIssues.clear();
        this.archivedIssues = null;
    }

    public final void invalidateCache() {
        cacheIsValid = false;
        // With the lists emptied, the next page-0 load has nothing to answer from the cache.
        cachedIssues.clear();
    }
}
