package com.ralsavia.paperlitsp.repository;

import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.PublicationCategoryList;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitcore.domain.UserSession;
import com.ralsavia.paperlitcore.domain.error.SignInError;
import com.ralsavia.paperlitcore.presenter.CategoriesContract.CategoryListener;
import com.ralsavia.paperlitcore.repository.DataRepository;
import com.ralsavia.paperlitcore.repository.SubscriptionsCallback;
import com.ralsavia.paperlitsp.categories.cache.CategoryCache;
import com.ralsavia.paperlitsp.interactors.IssuesUseCase;
import com.ralsavia.paperlitsp.issues.MyIssuesRepository;
import com.ralsavia.paperlitsp.publications.PublicationListRepository;
import com.ralsavia.paperlitsp.repository.cache.IssueListCache;
import com.ralsavia.paperlitsp.subscriptions.SubscriptionRepository;
import com.ralsavia.reader.model.archive.IssuesArchive;
import com.ralsavia.reader.util.log.Logger;

/**
 * DataRepository backed by separate per-area repositories that all share one ApiService. It adds
 * only logging and routing on top of them.
 */
public class SPDataRepository implements DataRepository, IssuesUseCase {

    private final PublicationListRepository publicationRepository;
    private final IssueListCache issueRepository;
    private final SubscriptionRepository subscriptionRepository;
    private final CategoryCache categoryRepository;
    private final MyIssuesRepository myIssuesRepository;
    private UserSession session;

    /**
     * The publication repository must exist before MyIssuesRepository is built, since that
     * repository receives it. Moving that line above would pass null.
     */
    public SPDataRepository(ApiService api, IssuesArchive archive) {
        this.issueRepository = new IssueListCache(api, archive);
        this.publicationRepository = new PublicationListRepository(api);
        this.subscriptionRepository = new SubscriptionRepository(api);
        this.categoryRepository = new CategoryCache(api);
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
    public void loadFirstIssuesListAsync(String publicationId, IssuesCallback callback) {
        Logger.debug("SPDataRepository.loadFirstIssuesListAsync()");
        // The publication list is read synchronously first, because the issue cache needs it to
        // map the id and find the archive. If it is null, the cache returns without ever calling
        // the callback.
        PublicationList publicationList = publicationRepository.getPublicationList();
        issueRepository.loadFirstIssues(publicationId, publicationList, callback);
    }

    @Override
    public void loadMoreIssueList(String publicationId, String paginationLink, IssuesCallback callback) {
        Logger.debug("SPDataRepository.loadMoreIssueList()");
        // Same lookup as the first-page load. The cache stops silently when the publication cannot
        // be resolved.
        PublicationList publicationList = publicationRepository.getPublicationList();
        issueRepository.loadMoreIssues(publicationId, publicationList, paginationLink, callback);
    }

    @Override
    public IssueList getIssueListSync(String publicationId) {
        Logger.debug("SPDataRepository.IssueList getIssueListSync()");
        return issueRepository.getCachedIssueList(publicationId);
    }

    /**
     * Same as getIssue, but passes cached=true, so the cache asks the api for the cached issue
     * variant instead of forcing a fresh fetch.
     */
    public void getCachedIssue(String publicationId, String issueId, IssueDetailCallback
            callback) {
        Logger.debug("SPDataRepository.getIssue()");
        PublicationList publicationList = publicationRepository.getPublicationList();
        issueRepository.fetchIssue(publicationId, issueId, publicationList, callback, true);

    }

    @Override
    public void getIssue(String publicationId, String issueId, IssueDetailCallback
            callback) {
        Logger.debug("SPDataRepository.getIssue()");
        PublicationList publicationList = publicationRepository.getPublicationList();
        // Passing false makes the cache call getNotCachedIssue.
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

    /**
     * Clears publications, issues, subscriptions and categories. The my-issues repository is not
     * cleared here.
     */
    @Override
    public void purge() {
        Logger.debug("SPDataRepository.purge()");
        publicationRepository.clearPublications();
        issueRepository.clearCache();
        subscriptionRepository.clearSubscriptions();
        categoryRepository.clearCategories();
    }

    /** The publication the app is about: the first of the loaded list, or null before it loads. */
    public Publication getPublication() {
        PublicationList publications = publicationRepository.getPublicationList();
        if (publications == null || publications.getItemsJsonArray().length() == 0) {
            return null;
        }
        return publications.getPublicationAtIndex(0);
    }

    @Override
    public void loadContent(ContentListener listener) {
        publicationRepository.getPublicationListAsync(new PublicationsCallback() {
            @Override
            public void onPublicationsLoaded(PublicationList publications) {
                listener.onLoaded(publications);
            }

            @Override
            public void onError(SignInError error) {
                listener.onError(error);
            }
        });
    }

    @Override
    public void loadCategoryDetail(CategoryDetailListener listener) {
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
            public void onError(SignInError error) {
                listener.onError(error);
            }
        });
    }

    @Override
    public void invalidateIssuesCache() {
        // Only issue data is affected. After this call, every later issue fetch bypasses the api
        // cache.
        Logger.debug("SPDataRepository.invalidateIssuesCache()");
        issueRepository.invalidateCache();
    }

    /** The session the data are loaded in. */
    public void setSession(UserSession session) {
        this.session = session;
    }

    @Override
    public String getSessionToken() {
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
}
