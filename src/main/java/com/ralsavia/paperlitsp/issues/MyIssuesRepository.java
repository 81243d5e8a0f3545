/*
 * Serves the user's issues as IssueModel objects, each paired with its publication's name, either
 * from a short-lived cache or from the server. loadMyIssues records the listener and either
 * replays the stored IssueList or starts an ApiRequest with an IssuesListLoader that calls back
 * into onIssuesLoaded or onError here. onIssuesLoaded builds the models, notifies the listener and
 * then stores the list and the load time that the next cache check reads.
 */
package com.ralsavia.paperlitsp.issues;

import android.text.format.DateUtils;

import com.ralsavia.paperlitcore.api.ApiRequest;
import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.domain.Issue;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitcore.domain.error.ExceptionError;
import com.ralsavia.paperlitcore.repository.DataRepository;
import com.ralsavia.paperlitsp.publications.PublicationListRepository;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.log.Logger;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public final class MyIssuesRepository implements IssuesListLoader.IssuesListCallback {

    /**
     * In milliseconds: 10 * 1000 = 10000 ms, compared against a
     * currentTimeMillis difference.
     */
    private static final long MAX_CACHE_MILLIS = 10 * DateUtils.SECOND_IN_MILLIS;
    public static final Companion Companion = new Companion(null);
    /**
     * Static, so one load time is shared by every instance while each keeps its own list; a load
     * in any instance restarts the cache window for all.
     */
    private static long lastLoadTime;
    private final ApiService api;
    private final PublicationListRepository publicationsRepository;
    private IssueList userIssueList;
    /**
     * Replaced on each load call, so a server reply still pending goes to whichever listener
     * registered last.
     */
    private DataRepository.MyIssuesListener listener;

    public MyIssuesRepository(@NotNull ApiService api,
                              @NotNull PublicationListRepository publicationsRepository) {
        this.api = api;
        this.publicationsRepository = publicationsRepository;
    }

    private final boolean isCacheExpired() {
        // Strictly greater: a list loaded at time t is still fresh when checked at t + 10000 ms,
        // since the difference equals the limit, and expired at t + 10001.
        return System.currentTimeMillis() - lastLoadTime > MAX_CACHE_MILLIS;
    }

    public final void loadMyIssues(@NotNull DataRepository.MyIssuesListener callback) {
        Logger.debug("SPDataRepository.loadMyIssuesList() - Ask from server for my issues");

        listener = callback;

        // The stored list is reused within MAX_CACHE_MILLIS of the last load; after that the
        // server is asked again.
        if (isLoaded() && userIssueList != null && !isCacheExpired()) {
            // The cached path runs synchronously on the caller's thread and goes through
            // onIssuesLoaded, which restamps lastLoadTime, so calls under 10 s apart keep reusing
            // the list.
            onIssuesLoaded(userIssueList);
        } else {
            // Ask the server for the user's issues
            new ApiRequest<>(new IssuesListLoader(this, api)).execute();
        }
    }

    private boolean isLoaded() {
        Logger.debug("SPDataRepository.isMyIssuesListLoaded() - " + (userIssueList != null));

        return userIssueList != null;
    }

    @Override
    public void onIssuesLoaded(@NotNull IssueList issueList) {
        // Read on every call; when it is null, or a publication is not in it, the model gets a
        // null name.
        PublicationList publishedContent = publicationsRepository.getPublicationList();
        List<IssueModel> result = new ArrayList<>();

        for (int i = 0, ii = issueList.getCount(); i < ii; i++) {
            Issue issue = issueList.getIssue(i);
            String publicationId = issue.getPublicationId();
            String publicationName = findPublicationName(publicationId, publishedContent);
            result.add(new IssueModel(issue,
                    publicationName));
        }

        DataRepository.MyIssuesListener current = listener;
        if (current != null) {
            current.onMyIssuesLoaded(result);
        }

        // The list and time are stored only after the listener has been told.
        userIssueList = issueList;
        lastLoadTime = System.currentTimeMillis();
    }

    private final String findPublicationName(String publicationId, PublicationList publishedContent) {
        if (publishedContent == null) {
            return null;
        }

        int publicationIndex = publishedContent.getPublicationIndex(publicationId);
        if (publicationIndex == -1) {
            return null;
        }

        Publication publication = publishedContent.getPublicationAtIndex(publicationIndex);
        return publication.getName();
    }

    /**
     * Failures reach the listener; no cache is updated.
     */
    @Override
    public void onError(Exception ex) {
        DataRepository.MyIssuesListener current = listener;
        if (current != null) {
            current.onError(new ExceptionError(ex));
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker params) {
            this();
        }
    }
}
