package com.ralsavia.paperlitcore.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentList;
import com.ralsavia.paperlitcore.configuration.RalsaviaFeeds;
import com.ralsavia.paperlitcore.domain.AccountDomain;
import com.ralsavia.paperlitcore.domain.BundleList;
import com.ralsavia.paperlitcore.domain.CatalogPage;
import com.ralsavia.paperlitcore.domain.Channel;
import com.ralsavia.paperlitcore.domain.ConfigurationData;
import com.ralsavia.paperlitcore.domain.ConfigurationResponse;
import com.ralsavia.paperlitcore.domain.FeaturedContent;
import com.ralsavia.paperlitcore.domain.IssueItem;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.ItemDetail;
import com.ralsavia.paperlitcore.domain.ItemList;
import com.ralsavia.paperlitcore.domain.ModalInfo;
import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.PublicationCategoryList;
import com.ralsavia.paperlitcore.domain.PublicationDetails;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitcore.domain.PublicationStatus;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitcore.domain.SearchResults;
import com.ralsavia.paperlitcore.domain.SearchType;
import com.ralsavia.paperlitcore.domain.SignInResult;
import com.ralsavia.paperlitcore.domain.StartupModal;
import com.ralsavia.paperlitcore.domain.StartupSetup;
import com.ralsavia.paperlitcore.domain.SubscriptionList;
import com.ralsavia.paperlitcore.domain.TransactionsPage;
import com.ralsavia.paperlitcore.domain.UserSession;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The backend client: a bearer-token session and the calls made with it.
 */
public interface ApiService {

    /** Gives the body posted to the auth endpoint. */
    interface CredentialsSupplier {
        /**
         * Declared so that building the body may fail with an IOException.
         */
        String getCredentials() throws IOException;
    }

    /** Result of a login or a session check. */
    interface AuthCallback {
        void onSuccess();

        void onError(ErrorBundle error);
    }

    /** Result of an account call. */
    interface AccountCallback {
        /**
         * The account comes only through the callback, never as a return value.
         */
        void onSuccess(AccountDomain account);

        /**
         * ErrorCodes.getCode gives the backend code when this is an ApiException.
         */
        void onError(Exception e);
    }

    /** Result of a page image download. */
    interface PageImageCallback {
        void onImageLoaded(Bitmap bitmap);

        void onImageFailed();
    }

    /**
     * Declares no checked exception, unlike most calls here.
     */
    Publication getLatestPublications();

    Publication fetchUserInfo(String userID);

    ItemList fetchItemsByQuery(int channelId, String paramsQuery) throws IOException, ApiException;

    SearchResults searchPublications(SearchType searchType, String publicationsIDs, String categories, String query) throws IOException, ApiException;

    TransactionsPage fetchTransactionsPage(int pageIndex) throws IOException, ApiException;

    SubscriptionList fetchSubscriptionsPage(int pageIndex) throws IOException, ApiException;

    PublicationList getPublications(int pageIndex) throws IOException, ApiException;

    /** A page of the categories. */
    PublicationCategoryList fetchCategoriesPage(int pageIndex) throws IOException, ApiException;

    /** The first page of a publication's issues, from the answers kept earlier if there is one. */
    IssueList getCachedIssues(String publicationId) throws IOException, ApiException;

    IssueList getNotCachedIssues(String publicationId) throws IOException, ApiException;

    /** The url of the publication's issues from the item at startIndex on. */
    String getIssuesUrl(String publicationId, int startIndex);

    /** The page of issues the link (an issues url with "startIndex") names. */
    IssueList getMoreIssues(String paginationLink, boolean noCache) throws IOException, ApiException;

    /** One issue, as a list of one. */
    IssueList getCachedIssue(String publicationId, String issueId) throws IOException, ApiException;

    IssueList getNotCachedIssue(String publicationId, String issueId) throws IOException, ApiException;

    /** The session user's issues. */
    IssueList getMyIssues() throws IOException, ApiException;

    /** The matches of a search (a url-encoded query) in the issue. */
    ItemDetail getItemDetail(int itemId, String query) throws IOException, ApiException;

    /**
     * BillingSPService calls this off the main thread and treats false, IOException and
     * ApiException alike: not purchased.
     */
    boolean checkPurchase(String purchaseToken, String productId) throws IOException, ApiException;

    PublicationDetails getPublicationDetails(String publicationId) throws IOException, ApiException;

    PublicationDetails getPublicationDetailsCached(String publicationId) throws IOException, ApiException;

    PublicationDetails loadPublicationFromUrl(String url, boolean useCache) throws IOException, ApiException;

    PublicationDetails fetchPublicationByUrlPath(String ssoUrl, String path) throws IOException, ApiException;

    PublicationDetails fetchPublicationByPath(String ssoUrl, String path) throws IOException, ApiException;

    PublicationDetails getHomeContent() throws IOException, ApiException;

    List<IssueItem> fetchIssueItems(String uniqueId, int fetchId, boolean forceRefresh) throws IOException, ApiException;

    /**
     * A SignedRequest fits here, being a JSONObject; the result is a boolean, not an exception.
     */
    boolean sendSignedRequest(JSONObject requestCore);

    SignInResult fetchEntitlementsByKey(String subscriptionKey, boolean useCache) throws IOException, ApiException;

    SignInResult fetchEntitlements(String ssoUrl, boolean forceRefresh) throws IOException, ApiException;

    /**
     * Success and failure both come through the callback, never as an exception.
     */
    void login(String username, String password, String organization, AuthCallback callback);

    void authenticate(Context context, JSONObject payload, AccountCallback callback);

    /** Reports a live session, or an error whose message is null (no token) or "Session Expired". */
    void checkSession(AuthCallback callback);

    /** Tells the server, then clears the local token whatever the server answered. */
    void closeSession();

    void logoutAccount(AccountCallback callback);

    void deleteAccount(AccountCallback callback);

    /**
     * Declares only IOException; a backend error answer cannot surface as an ApiException here.
     */
    void updateAccountFields(Context context, Map<String, String> fieldsToUpdate) throws IOException;

    void silentLogin(Context context, AccountCallback callback);

    void syncSsoData(Context context, AccountCallback callback);

    PurchasedTransactionList fetchPurchasedTransactions(Context context, String storeTransactionId, String issueUniqueId) throws IOException, ApiException;

    PurchasedTransactionList redeemCoupon(Context context, String coupon) throws IOException, ApiException;

    /**
     * Declares IOException only, unlike the other purchased-page calls.
     */
    PurchasedTransactionList fetchPurchasedPage(Context context, int pageIndex) throws IOException;

    PurchasedTransactionList fetchPurchasedPageForActivity(Activity activity, int pageIndex) throws IOException, ApiException;

    PurchasedTransactionList fetchPurchasedPageForObject(JSONObject object, int pageIndex) throws IOException, ApiException;

    CatalogPage fetchCatalogPage(int pageIndex) throws IOException, ApiException;

    Product fetchProduct(int productId) throws IOException, ApiException;

    void forceAuthToken(String token);

    StartupSetup fetchStartupSetup() throws IOException, ApiException;

    /**
     * Throws on failure, while fetchConfiguration(projectId) returns null instead.
     */
    ConfigurationResponse fetchConfiguration() throws IOException, ApiException;

    FeaturedContent fetchFeaturedContent(boolean forceRefresh) throws IOException, ApiException;

    Channel fetchChannel(int channelId, boolean forceRefresh) throws IOException, ApiException;

    Channel fetchChannelNoAuth(int channelId) throws IOException, ApiException;

    Channel fetchUrlContent(String url, boolean forceRefresh) throws IOException, ApiException;

    void sendPurchaseEvent(Context context, String placementId, String modalId, String storeTransactionId, String appAccountId, String ralsaviaId);

    void sendModalEvent(Context context, String modalId);

    void sendSupportMessage(String fromEmail, String ralsaviaId, String subject, String message, boolean privacyAuthorization) throws IOException, ApiException;

    void sendFeedback(String message) throws IOException, ApiException;

    void loadPageImage(String issueId, String publicationId, int offset, PageImageCallback callback);

    /**
     * Answers with a boolean and declares no exception.
     */
    boolean isArticleRead(String uniqueId);

    FeaturedArticleContentList fetchFeaturedArticles(String offset);

    FeaturedArticleContentList fetchFeaturedArticle(String articleId);

    void markAllRead();

    void logPing();

    RalsaviaFeeds fetchFeeds(String feedId);

    /** The product bundles offered for a product (an issue, by its id). */
    BundleList getBundles(int productId) throws IOException, ApiException;

    /** Forgets the answers kept for later calls, so the next ones ask the backend. */
    void refreshCache();

    /** Asks for the content of an issue of an edition (a publication) in a language, for a live session's token. */
    void requestContent(String issueId, String editionId, String token, String languageCode, boolean forceRefresh) throws IOException, ApiException;

    PublicationStatus getPublicationStatus(int publicationId, boolean forceRefresh) throws IOException, ApiException;

    PublicationStatus refreshPublicationStatus(String publicationId, boolean useCache) throws IOException, ApiException;

    /** The status as the server has it now, never a kept answer. */
    PublicationStatus loadPublicationStatus(int publicationId) throws IOException, ApiException;

    /** The server's session for the token; its token is null once that session is gone. */
    UserSession getSession(String token) throws IOException, ApiException;

    /** The publisher's apps whose name holds the query (the sign-in's app choice). */
    SignInResult loadApplications(String query, boolean forceRefresh) throws IOException, ApiException;

    /** The apps search again for its id (the query), as the current session sees it. */
    SignInResult reloadApplications(String id, boolean skipCache) throws IOException, ApiException;

    /** The session user's part of the startup: a Firebase custom token. */
    StartupModal loadAccount() throws IOException, ApiException;

    /** The modal this device is to show at start (the startup setup). */
    ModalInfo loadUser() throws IOException, ApiException;

    /** The project's configuration, or null when it could not be fetched. */
    ConfigurationData fetchConfiguration(String projectId);

    /** The configuration of the app's own project, or null when it could not be fetched. */
    ConfigurationData fetchDefaultConfiguration();

    boolean hasBundleChanged(String newBundleId, String currentBundleId);
}
