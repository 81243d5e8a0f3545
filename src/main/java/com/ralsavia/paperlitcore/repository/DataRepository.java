/*
 * Declares the repository that screens and loaders read the newsstand's data through. Most reads
 * are asynchronous and report to a callback, while the Sync getters return what is held already.
 * Each callback interface declared here has an onError, so loaders can relay a failure through one
 * method.
 */
package com.ralsavia.paperlitcore.repository;

import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.PublicationCategoryList;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.paperlitcore.presenter.CategoriesContract;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;

import java.util.ArrayList;
import java.util.List;

/**
 * The newsstand's data: publications, categories, issue lists and issues (with the archive of
 * downloaded issues), the user's subscriptions and issues; kept in memory until purged.
 */
public interface DataRepository {

    PublicationList getPublicationListSync();

    void getPublicationListAsync(PublicationsCallback callback);

    void getCategoriesListAsync(CategoriesCallback callback);

    void loadFirstIssuesListAsync(String publicationId, IssuesCallback callback);

    void loadMoreIssueList(String publicationId, String paginationLink, IssuesCallback callback);

    IssueList getIssueListSync(String publicationId);

    void getIssue(String publicationId, String issueId, IssueDetailCallback callback);

    void getSubscriptionList(SubscriptionsCallback callback);

    void loadMyIssuesListAsync(MyIssuesCallback callback);

    void purge();

    void invalidateIssuesCache();

    /** The publications, for the content list. */
    void loadContent(ContentListener listener);

    /** The categories, for the content list's detail. */
    void loadCategoryDetail(CategoryDetailListener listener);

    interface ErrorCallback {
        void onError(ErrorBundle error);
    }

    interface PublicationsCallback extends ErrorCallback {
        void onPublicationsLoaded(PublicationList publications);
    }

    /**
     * Its onError comes from CategoryListener, so it is not an ErrorCallback and cannot be passed
     * where one is required.
     */
    interface CategoriesCallback extends CategoriesContract.CategoryListener {
    }

    interface IssuesCallback extends ErrorCallback {
        /**
         * Each page comes with the publication id and a list of archived issues beside the
         * IssueList.
         */
        void onIssuesLoaded(String publicationId, IssueList issues, ArrayList<PPArchivedIssue> archivedIssues);

        void onMoreIssuesLoaded(String publicationId, IssueList issues, ArrayList<PPArchivedIssue> archivedIssues);

        void onNoMoreIssues();
    }

    interface IssueDetailCallback extends ErrorCallback {
        /**
         * The single issue comes back as an IssueList, with a list of archived issues beside it.
         */
        void onIssueLoaded(String publicationId, IssueList issue, ArrayList<PPArchivedIssue> archivedIssues);
    }

    interface MyIssuesListener extends ErrorCallback {
        void onMyIssuesLoaded(List<IssueModel> issues);
    }

    /**
     * Adds nothing to MyIssuesListener; it is the type loadMyIssuesListAsync takes.
     */
    interface MyIssuesCallback extends MyIssuesListener {
    }

    /**
     * ContentListener and CategoryDetailListener pair a first load with a later refresh of the
     * same data.
     */
    interface ContentListener extends ErrorCallback {
        void onLoaded(PublicationList content);

        void onRefreshed(PublicationList content);
    }

    interface CategoryDetailListener extends ErrorCallback {
        void onLoaded(PublicationCategoryList detail);

        void onRefreshed(PublicationCategoryList detail);
    }
}
