/*
 * Builds backend requests for the reader app and turns the answers into domain objects. Most
 * public methods fill placeholders in an endpoint template from the configuration and add query
 * parameters. The request then either goes through executeCall, which gives ApiRequest a result
 * object to fill, or is sent as JSON with RequestSender. Most requests use connectionFactory,
 * which adds the bearer token from authStore. ensureSession renews that token by posting the
 * current credentialsSupplier's output whenever the stored expiry has passed or the token is
 * empty, and account holds the signed-in user that authenticate, silentLogin and syncSsoData
 * replace.
 */
package com.ralsavia.paperlitcore.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.ralsavia.paperlitcore.ReadStatus;
import com.ralsavia.paperlitcore.ResponseStatus;
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentList;
import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitcore.configuration.RalsaviaFeeds;
import com.ralsavia.paperlitcore.domain.Account;
import com.ralsavia.paperlitcore.domain.AccountDomain;
import com.ralsavia.paperlitcore.domain.ApplicationConfig;
import com.ralsavia.paperlitcore.domain.AuthStore;
import com.ralsavia.paperlitcore.domain.BundleList;
import com.ralsavia.paperlitcore.domain.Channel;
import com.ralsavia.paperlitcore.domain.CatalogPage;
import com.ralsavia.paperlitcore.domain.ConfigurationData;
import com.ralsavia.paperlitcore.domain.ConfigurationResponse;
import com.ralsavia.paperlitcore.domain.FeaturedContent;
import com.ralsavia.paperlitcore.domain.Gallery;
import com.ralsavia.paperlitcore.domain.GalleryItem;
import com.ralsavia.paperlitcore.domain.Issue;
import com.ralsavia.paperlitcore.domain.IssueItem;
import com.ralsavia.paperlitcore.domain.IssueItemsPage;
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
import com.ralsavia.paperlitcore.domain.PurchaseCheck;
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
import com.ralsavia.paperlitcore.identity.DeviceIdProvider;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.ContentLauncher;
import com.ralsavia.reader.ReaderContext;
import com.ralsavia.reader.domain.executor.DownloadManager;
import com.ralsavia.reader.model.ContentProvider;
import com.ralsavia.reader.util.HttpConnector;
import com.ralsavia.reader.util.JsonConfiguration;
import com.ralsavia.reader.util.CommonUtils;
import com.ralsavia.reader.util.RequestSender;
import com.ralsavia.reader.util.UrlTemplates;
import com.ralsavia.reader.util.cache.CacheStore;
import com.ralsavia.reader.util.ConnectionFactory;
import com.ralsavia.reader.util.files.FileDownloader;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.util.obf.ObfUtility;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of the ApiService interface.
 */
public class ApiServiceImpl implements ApiService, ContentProvider {

    /** The backend's page size: a paged list's page N starts at item N * PAGE_SIZE. */
    private static final int PAGE_SIZE = 10;

    /**
     * Opens the raw connections that ConnectionFactoryAuth then decorates with the Authorization
     * header.
     */
    private final HttpConnector connector;
    private final DeviceIdProvider deviceIdProvider;
    /**
     * Not final: login replaces it, but only after the new credentials have passed
     * validateCredentials, so ensureSession always renews with the last credentials that worked.
     */
    private ApiService.CredentialsSupplier credentialsSupplier;
    /**
     * Handed to every ApiRequest and RequestSender call here, so each of those requests carries
     * the current token if one is stored.
     */
    private ConnectionFactory connectionFactory;
    /**
     * Reassigned by authenticate, silentLogin and syncSsoData with the object ResponseParser or
     * ApiRequest returns. Other methods read it at call time, so they see whichever account was
     * stored last.
     */
    private AccountDomain account;
    /**
     * Holds the token and its expiry. validateCredentials parses the auth answer into it,
     * checkSession and ensureSession test it, and closeSession and forceAuthToken overwrite it
     * through storeAuthToken.
     */
    private final AuthStore authStore;
    private final RalsaviaConfiguration config;
    /**
     * Passed to most ApiRequest calls; calls that pass null instead never use it, and refreshCache
     * empties it for all of them at once.
     */
    private final CacheStore cacheStore;
    /**
     * Runs loadGallery and loadPageImage work off the calling thread, so their callbacks fire from
     * the downloader's thread.
     */
    private final DownloadManager downloader;
    /**
     * Only sendSupportMessage reads it, for the "details" field of the support request.
     */
    private final DetailsProvider detailsProvider;

    /**
     * The starting supplier and factory let requests made before any login authenticate with the
     * configured credentials and attach whatever token that yields.
     */
    public ApiServiceImpl(AccountDomain account, AuthStore authStore, RalsaviaConfiguration config,
                          CacheStore cacheStore, ReaderContext readerContext, DownloadManager downloader) {
        super();
        this.connector = new HttpConnector();
        this.deviceIdProvider = DeviceIdProvider.getInstance();
        this.credentialsSupplier = new CredentialsSupplierPlain();
        this.connectionFactory = new ConnectionFactoryAuth();
        this.account = account;
        this.authStore = authStore;
        this.config = config;
        this.cacheStore = cacheStore;
        this.downloader = downloader;
        this.detailsProvider = new DetailsProvider(readerContext);
    }

    /**
     * Supplies the credentials embedded in the configuration, or "NULL" when they are not used.
     */
    private class CredentialsSupplierPlain implements ApiService.CredentialsSupplier {
        @Override
        public String getCredentials() throws IOException {
            // When the configuration skips embedded credentials, the literal text "NULL" becomes
            // the body that validateCredentials posts to the auth endpoint.
            if (!config.skipEmbeddedCredentials()) {
                // The configured value is Base64 text; CommonUtils.split turns its bytes into two
                // streams, and the text ObfUtility produces from them is read as UTF-8 and posted
                // as the auth body.
                byte[] bytes = Base64.decode(config.getEmbeddedCredentials(), Base64.DEFAULT);
                InputStream[] streams = CommonUtils.split(new ByteArrayInputStream(bytes));
                return CommonUtils.readString(new ObfUtility().deobfuscate(streams[0], streams[1]), "UTF-8");
            }
            return "NULL";
        }
    }

    /**
     * Opens connections carrying the current auth token as a bearer token, if there is one.
     */
    private class ConnectionFactoryAuth implements ConnectionFactory {
        @Override
        public HttpURLConnection getHttpUrlConnection(String url) throws IOException {
            HttpURLConnection connection = connector.openConnection(url);
            // With no stored token, the connection goes out without an Authorization header, which
            // is the case for the first auth post. The URL is logged only when a token is
            // attached.
            if (!StringUtils.isEmpty(authStore.getToken())) {
                Logger.info("Api request: " + url);
                connection.setRequestProperty("Authorization", "Bearer " + authStore.getToken());
            }
            return connection;
        }
    }

    /**
     * Appends the given query params to an url, using "?" or "&" depending on whether the url
     * already has a query string.
     *
     * @param url the url where to attach the params
     * @param queryParams the list of query params to attach, each one already in "name=value" form
     * @return a String representing the url with query strings attached
     */
    private String appendQueryParams(String url, Object... queryParams) {
        // A null or empty varargs array returns the URL unchanged, so callers can pass optional
        // parameters without checking.
        if (queryParams == null || queryParams.length == 0) {
            return url;
        }

        // The test looks for "?" anywhere in the string. Example: "h/p?a=1" with "b=2" and "c=3"
        // gives "h/p?a=1&b=2&c=3", while "h/p" with "b=2" gives "h/p?b=2". Values are not encoded
        // here, so callers encode them first, as requestContent and fetchConfiguration do.
        String operator = url.contains("?") ? "&" : "?";
        StringBuilder sb = new StringBuilder(url + operator + queryParams[0]);

        for (int i = 1; i < queryParams.length; i++) {
            sb.append("&").append(queryParams[i]);
        }
        return sb.toString();
    }

    /**
     * This method allows to remove a specific query param from an url.
     *
     * @param url the url from which to extract the query param
     * @param param the query param to remove from the url
     * @return a String representing the url where the query param has been excluded, or the same url if
     * the url doesn't have the provided query param
     */
    private String removeQueryParameter(String url, String param) {
        // The URL is parsed and its query rebuilt from scratch, keeping every parameter except the
        // named one. Example: "x?a=1&publicationIds=0&q=s" becomes "x?a=1&q=s".
        Uri uri = Uri.parse(url);

        Set<String> params = uri.getQueryParameterNames();
        Uri.Builder newUri = uri.buildUpon().clearQuery();
        for (String p : params) {
            if (!p.equals(param)) {
                // getQueryParameter returns the decoded first value of a name, and
                // appendQueryParameter encodes it again. A name that appeared several times
                // therefore keeps only its first value.
                newUri.appendQueryParameter(p, uri.getQueryParameter(p));
            }
        }
        return newUri.build().toString();
    }

    @Override
    public Publication getLatestPublications() {
        // Takes the user id from the configuration rather than from a caller.
        return fetchUserInfo(this.config.getUserId());
    }

    @Override
    public Publication fetchUserInfo(String userID) {
        // The session is ensured before the call. Any failure, including the cast, is only
        // printed, and the caller gets the empty Publication created below instead of an
        // exception.
        ensureSession();
        String ssoTemplateValue = config.getUserInfoEndpoint();
        Publication result = new Publication();
        try {
            result = (Publication) executeCall(new ApiRequest(result, ssoTemplateValue, cacheStore, false, this.connectionFactory, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public ItemList fetchItemsByQuery(int channelId, String paramsQuery) throws IOException, ApiException {
        // paramsQuery is appended as given, with no encoding, while the channel id that fills
        // "{uniqueId}" is encoded. No cache store is passed, so results are never cached.
        String query = "query=" + paramsQuery;
        String endpoint = appendQueryParams(this.config.getItemsQueryEndpoint(), query);
        String value = String.valueOf(channelId);
        String finalEndpoint = UrlTemplates.replace(endpoint, "{uniqueId}", value, true);
        return (ItemList) executeCall(new ApiRequest(new ItemList(), finalEndpoint, null, false, connectionFactory));
    }

    @Override
    public SearchResults searchPublications(SearchType searchType, String publicationsIDs, String categories, String query) throws IOException, ApiException {
        String endpoint = this.config.getSearchEndpoint();
        String template;
        boolean encodeValues = true;
        // Categories win over publication ids when both are given. With categories or with
        // neither, the placeholder is first filled with "0" so the template becomes a parseable
        // URL, then the whole publicationIds parameter is removed. Categories are appended as
        // "categories=" plus the raw value.
        if (!StringUtils.isEmpty(categories)) {
            template = UrlTemplates.replace(endpoint, "{publicationIds}", "0", encodeValues);
            template = removeQueryParameter(template, "publicationIds");
            template = appendQueryParams(template, "categories=" + categories);
        } else if (!StringUtils.isEmpty(publicationsIDs)) {
            template = UrlTemplates.replace(endpoint, "{publicationIds}", publicationsIDs, encodeValues);
        } else {
            template = UrlTemplates.replace(endpoint, "{publicationIds}", "0", encodeValues);
            template = removeQueryParameter(template, "publicationIds");
        }
        // query must not be null; leading and trailing spaces are dropped before the term fills
        // "{search}".
        String term = query.trim();
        template = UrlTemplates.replace(template, "{search}", term, encodeValues);
        // Every "+" in the finished URL becomes "%20", so a space the encoder wrote as "+" reaches
        // the backend as "%20".
        String finalEndpoint = template.replaceAll("\\+", "%20");
        // A title search adds onlyIssueNames=true after the other parameters are in place.
        if (searchType == SearchType.TITLE) {
            finalEndpoint = appendQueryParams(finalEndpoint, "onlyIssueNames=true");
        }
        SearchResults searchResults = new SearchResults();
        return (SearchResults) executeCall(new ApiRequest(searchResults, finalEndpoint, null, false, connectionFactory));
    }

    @Override
    public TransactionsPage fetchTransactionsPage(int pageIndex) throws IOException, ApiException {
        // pageIndex goes into startIndex unscaled here, unlike the subscriptions, publications and
        // categories pages that multiply by PAGE_SIZE.
        String pagedUrl = appendQueryParams(this.config.getTransactionsEndpoint(), "startIndex=" + pageIndex);
        TransactionsPage result = new TransactionsPage();
        return (TransactionsPage)executeCall(new ApiRequest(result, pagedUrl, this.cacheStore, true, this.connectionFactory, true));
    }

    @Override
    public SubscriptionList fetchSubscriptionsPage(int pageIndex) throws IOException, ApiException {
        // Its caller (ApiRequest's paged form) counts pages, the backend items.
        String pagedUrl = appendQueryParams(this.config.getSubscriptionsEndpoint(), "startIndex=" + pageIndex * PAGE_SIZE);
        SubscriptionList result = new SubscriptionList();
        return (SubscriptionList)executeCall(new ApiRequest(result, pagedUrl, this.cacheStore, true, this.connectionFactory, true));
    }

    @Override
    public PublicationList getPublications(int pageIndex) throws IOException, ApiException {
        // Example: pageIndex 2 gives startIndex=20, so the page holds items 20 to 29 of the
        // backend list.
        String pagedUrl = appendQueryParams(this.config.getPublicationsEndpoint(), "startIndex=" + pageIndex * PAGE_SIZE);
        return (PublicationList) executeCall(new ApiRequest(new PublicationList(), pagedUrl, this.cacheStore, false, this.connectionFactory));
    }

    @Override
    public PublicationCategoryList fetchCategoriesPage(int pageIndex) throws IOException, ApiException {
        String pagedUrl = appendQueryParams(this.config.getCategoriesEndpoint(), "startIndex=" + pageIndex * PAGE_SIZE);
        return (PublicationCategoryList) executeCall(new ApiRequest(new PublicationCategoryList(), pagedUrl, this.cacheStore, false, this.connectionFactory));
    }

    @Override
    public IssueList getCachedIssues(String publicationId) throws IOException, ApiException {
        // Both the cached and the uncached first page start at index 0. The only difference is the
        // noCache flag handed to getMoreIssues.
        return getMoreIssues(getIssuesUrl(publicationId, 0), false);
    }

    @Override
    public IssueList getNotCachedIssues(String publicationId) throws IOException, ApiException {
        return getMoreIssues(getIssuesUrl(publicationId, 0), true);
    }

    @Override
    public String getIssuesUrl(String publicationId, int startIndex) {
        // The id is encoded into "{publicationId}", and startIndex is an item offset, so
        // getIssuesUrl(id, 10) names the page starting at item 10.
        String url = UrlTemplates.replace(this.config.getIssuesEndpoint(), "{publicationId}", publicationId, true);
        return appendQueryParams(url, "startIndex=" + startIndex);
    }

    @Override
    public IssueList getMoreIssues(String paginationLink, boolean noCache) throws IOException, ApiException {
        // paginationLink is used verbatim, whether it came from getIssuesUrl or from a link the
        // backend returned. noCache goes to ApiRequest as the last argument.
        return (IssueList) executeCall(new ApiRequest(new IssueList(), paginationLink, this.cacheStore, true, this.connectionFactory, noCache));
    }

    @Override
    public IssueList getCachedIssue(String publicationId, String issueId) throws IOException, ApiException {
        return getIssue(publicationId, issueId, false);
    }

    @Override
    public IssueList getNotCachedIssue(String publicationId, String issueId) throws IOException, ApiException {
        return getIssue(publicationId, issueId, true);
    }

    /** The backend answers the issue itself; callers take it as a list of one. */
    private IssueList getIssue(String publicationId, String issueId, boolean noCache) throws IOException, ApiException {
        // Both ids are encoded into their placeholders before the single issue is fetched.
        String url = UrlTemplates.replace(this.config.getIssueEndpoint(), "{publicationId}", publicationId, true);
        url = UrlTemplates.replace(url, "{issueId}", issueId, true);
        Issue issue = (Issue) executeCall(new ApiRequest(new Issue(), url, this.cacheStore, true, this.connectionFactory, noCache));
        // The Issue's string form is spliced into an {"items":[...]} wrapper and parsed again as
        // an IssueList. This depends on the issue's toString being its JSON, which loadUser and
        // fetchConfiguration(String) rely on too.
        return new IssueList().setData("{\"items\":[" + issue + "]}");
    }

    @Override
    public IssueList getMyIssues() throws IOException, ApiException {
        // The endpoint is used as configured, with no placeholders or paging. The call is keyed to
        // the session's user through the bearer token.
        return (IssueList) executeCall(new ApiRequest(new IssueList(), this.config.getMyIssuesEndpoint(), this.cacheStore, false, this.connectionFactory));
    }

    @Override
    public ItemDetail getItemDetail(int itemId, String query) throws IOException, ApiException {
        // Neither the item id nor the query is encoded before replacement, unlike most other
        // placeholders here.
        String url = UrlTemplates.replace(this.config.getItemDetailEndpoint(), "{itemId}", String.valueOf(itemId), false);
        url = UrlTemplates.replace(url, "{search}", query, false);
        return (ItemDetail) executeCall(new ApiRequest(new ItemDetail(), url, null, false, this.connectionFactory));
    }

    @Override
    public boolean checkPurchase(String purchaseToken, String productId) throws IOException, ApiException {
        String purchaseValidationUrl = this.config.getPurchaseValidationEndpoint();
        PurchaseCheck resultEntity = new PurchaseCheck();
        // The endpoint gets neither argument; the answer is fetched without cache, and
        // isPurchaseValid then judges the given token and product id against it locally.
        PurchaseCheck result = (PurchaseCheck) executeCall(new ApiRequest(resultEntity, purchaseValidationUrl, this.cacheStore, true, this.connectionFactory, true));

        return result.isPurchaseValid(purchaseToken, productId);
    }

    @Override
    public PublicationDetails getPublicationDetails(String publicationId) throws IOException, ApiException {
        return loadPublication(publicationId, false);
    }
    @Override
    public PublicationDetails getPublicationDetailsCached(String publicationId) throws IOException, ApiException {
        return loadPublication(publicationId, true);
    }
    /**
     * useCache is the only difference between getPublicationDetails (false) and
     * getPublicationDetailsCached (true). Each page requests 20 items, and unpublished items are
     * filtered out unless the configuration includes them.
     */
    private PublicationDetails loadPublication(String publicationId, boolean useCache) throws IOException, ApiException {
        // The screen metrics and launcher settings are handed to the result object before the
        // call, so ApiRequest fills a PublicationDetails that already holds them.
        DisplayMetrics displayMetrics = ContentLauncher.getInstance().getDisplayMetrics();
        ContentLauncher.Settings settings = ContentLauncher.getSettings();
        PublicationDetails result = new PublicationDetails(displayMetrics, settings);

        String ssoTemplateValue = this.config.getPublicationEndpoint();
        // Example: template "…/pub/{publicationId}" with id "7" and unpublished items excluded
        // becomes "…/pub/7?itemsPerPage=20&status=published". itemsPerPage always comes before the
        // status parameter.
        ssoTemplateValue = UrlTemplates.replace(ssoTemplateValue, "{publicationId}", publicationId, true);
        ssoTemplateValue = appendQueryParams(ssoTemplateValue, "itemsPerPage=" + 20);
        ssoTemplateValue = appendPublishedStatus(ssoTemplateValue);
        return (PublicationDetails)executeCall(new ApiRequest(result, ssoTemplateValue, this.cacheStore, useCache, this.connectionFactory));
    }

    @Override
    public PublicationDetails loadPublicationFromUrl(String url, boolean useCache) throws IOException, ApiException {
        // The status filter is appended to the caller's URL too, so a paging link from the backend
        // still honours includeUnpublished.
        url = appendPublishedStatus(url);
        DisplayMetrics displayMetrics = ContentLauncher.getInstance().getDisplayMetrics();
        ContentLauncher.Settings settings = ContentLauncher.getSettings();
        PublicationDetails result = new PublicationDetails(displayMetrics, settings);

        return (PublicationDetails)executeCall(new ApiRequest(result, url, this.cacheStore, useCache, this.connectionFactory, true));
    }

    private String appendPublishedStatus(String url) {
        // Only when the configuration excludes unpublished items is the filter added; otherwise
        // the backend's default applies.
        if(!this.config.includeUnpublished()) url = appendQueryParams(url, "status=published");
        return url;
    }

    @Override
    public PublicationDetails fetchPublicationByUrlPath(String ssoUrl, String path) throws IOException, ApiException {

        // The only difference from fetchPublicationByPath is the cache flag: this one passes true.
        return fetchPublicationByPathCore(ssoUrl, path, true);
    }

    @Override
    public PublicationDetails fetchPublicationByPath(String ssoUrl, String path) throws IOException, ApiException {
        return fetchPublicationByPathCore(ssoUrl, path, false);
    }

    private PublicationDetails fetchPublicationByPathCore(String ssoUrl, String path, boolean useCache) throws IOException, ApiException {
        DisplayMetrics displayMetrics = ContentLauncher.getInstance().getDisplayMetrics();
        ContentLauncher.Settings settings = ContentLauncher.getSettings();
        PublicationDetails result = new PublicationDetails(displayMetrics, settings);

        String ssoTemplateValue = this.config.getPublicationEndpoint();
        // The path is added with Uri.Builder.appendPath, which encodes it as one segment and
        // places it before any query string. A "/" inside path is therefore escaped rather than
        // adding segments.
        Uri uri = Uri.parse(ssoTemplateValue);
        Uri.Builder newUri = uri.buildUpon();
        newUri.appendPath(path);
        String finalUrl = newUri.build().toString();
        // ssoUrl fills "{publicationId}" only after the path has been added, so the placeholder
        // must survive the Uri round trip unchanged.
        finalUrl = UrlTemplates.replace(finalUrl, "{publicationId}", ssoUrl, true);
        return (PublicationDetails)executeCall(new ApiRequest(result, finalUrl, this.cacheStore, useCache, this.connectionFactory));
    }

    @Override
    public PublicationDetails getHomeContent() throws IOException, ApiException {
        // The home content is always fetched with caching disabled; fetchHomeContent exists so the
        // flag stays in one place.
        return fetchHomeContent(false);
    }

    private PublicationDetails fetchHomeContent(boolean useCache) throws IOException, ApiException {
        DisplayMetrics displayMetrics = ContentLauncher.getInstance().getDisplayMetrics();
        ContentLauncher.Settings settings = ContentLauncher.getSettings();
        PublicationDetails result = new PublicationDetails(displayMetrics, settings);

        String ssoTemplateValue = this.config.getHomeContentEndpoint();

        return (PublicationDetails)executeCall(new ApiRequest(result, ssoTemplateValue, this.cacheStore, useCache, this.connectionFactory));
    }

    @Override
    public List<IssueItem> fetchIssueItems(String uniqueId, int fetchId, boolean forceRefresh) throws IOException, ApiException {
        // totalResultsCount stays at -1 until the first page reports its total.
        // currentResultsCount is both the running count and the next startIndex.
        int totalResultsCount = -1;
        int currentResultsCount = 0;
        List<IssueItem> result = new ArrayList<>();

        String ssoTemplateValue = this.config.getIssueItemsEndpoint();
        // uniqueId and fetchId fill their placeholders without encoding; fetchId fills
        // "{variantId}".
        ssoTemplateValue = UrlTemplates.replace(ssoTemplateValue, "{uniqueId}", uniqueId, false);
        ssoTemplateValue = UrlTemplates.replace(ssoTemplateValue, "{variantId}", String.valueOf( fetchId ), false);
        ssoTemplateValue = UrlTemplates.replace(ssoTemplateValue, "{numberOfKeys}", String.valueOf(new ObfUtility().getStorageBufferIndex()), false);

        do {
            String pagedUrl = appendQueryParams(ssoTemplateValue, "startIndex=" + currentResultsCount);
            // forceRefresh flips both flags at once: the cache flag becomes false and the no-cache
            // flag true.
            IssueItemsPage deserializedResponse = (IssueItemsPage)executeCall(new ApiRequest(new IssueItemsPage(), pagedUrl, this.cacheStore, !forceRefresh, this.connectionFactory, forceRefresh));
            List<IssueItem> currentIssueItemsPage = deserializedResponse.getItems();
            result.addAll(currentIssueItemsPage);
            // If the page omits itemsCount, its list size is used. The total is read only from the
            // first page, and if totalItems is missing it defaults to that page's size, so the
            // loop stops after one page. Example: totalItems 25 with pages of 10 requests
            // startIndex 0, 10 and 20, counts 10, 20 and 25, then stops.
            currentResultsCount += deserializedResponse.getIntForKey("itemsCount", currentIssueItemsPage.size());
            if (totalResultsCount == -1) totalResultsCount = deserializedResponse.getIntForKey("totalItems", currentIssueItemsPage.size());
        } while (currentResultsCount < totalResultsCount);
        return result;
    }

    @Override
    public boolean sendSignedRequest(JSONObject requestCore) {
        ResponseStatus result = new ResponseStatus();
        try {
            // The caller's JSONObject is changed in place before posting, and the post bypasses
            // executeCall, so neither ensureSession nor the retry runs. On a JSON or IO failure,
            // the result is whatever the unparsed ResponseStatus reports.
            addPlatformFields(requestCore);
            String signedRequestUrl = this.config.getSignedRequestEndpoint();
            String serverResponse = new RequestSender().post(signedRequestUrl, requestCore.toString(), this.connectionFactory);
            result.parse(serverResponse);
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        return result.isSuccess();
    }

    /**
     * The platform is always "android". ralsaviaId, deviceId and bundleId are added to the top
     * level of the request, next to the caller's fields, and they overwrite any caller values with
     * the same names.
     */
    private void addPlatformFields(JSONObject requestCore) throws JSONException {
        // "platform" is set first, so a caller value under that name is replaced too.
        requestCore.put("platform", "android");
        addRalsaviaId(requestCore);
        addDeviceAndBundle(requestCore);
    }

    private void addRalsaviaId(JSONObject requestCore) throws JSONException {
        // A logged-out user has no account: the request goes without an id.
        String ralsaviaId = this.account.getAccount() == null ? null : this.account.getAccount().getRalsaviaId();
        requestCore.put("ralsaviaId", ralsaviaId);
    }

    @Override
    public SignInResult fetchEntitlementsByKey(String subscriptionKey, boolean useCache) throws IOException, ApiException {
        // An empty key selects the plain entitlements endpoint. Once the result is parsed, every
        // file URL its configuration lists is downloaded before the method returns.
        String ssoUrl = buildEntitlementUrl(subscriptionKey);

        SignInResult result = (SignInResult) executeCall(new ApiRequest(new SignInResult(),
                ssoUrl, null, false, this.connectionFactory));
        cacheDownloadedFiles(result);
        return result;

    }

    @Override
    public SignInResult fetchEntitlements(String ssoUrl, boolean forceRefresh) throws IOException, ApiException {   //todo: forceRefresh has been ignored
        // Same request as the by-key variant, but the caller supplies the whole URL.
        SignInResult result = (SignInResult) executeCall(new ApiRequest(new SignInResult(),
                ssoUrl, null, false, this.connectionFactory));
        cacheDownloadedFiles(result);
        return result;
    }

    private String buildEntitlementUrl(String subscriptionKey) {
        String ssoUrl;
        if (StringUtils.isEmpty(subscriptionKey)) {
            ssoUrl = this.config.getEntitlementsEndpoint();
        } else {
            // Only spaces are escaped, for example "ab cd" becomes "ab%20cd". The escaped key then
            // fills the format string's placeholder.
            subscriptionKey = subscriptionKey.replace(" ", "%20");
            ssoUrl = String.format(this.config.getEntitlementsByKeyFormat(), subscriptionKey);
        }
        return ssoUrl;
    }

    /**
     * prepare runs once. On an ApiException carrying ERROR_RETRY, the token is marked expired and
     * the same call runs once more through executeAndCheck, whose ensureSession then
     * re-authenticates. A second failure, an IOException or any other code propagates to the
     * caller.
     */
    private JsonConfiguration executeCall(ApiCall call) throws IOException, ApiException {
        call.prepare();
        String url = call.getUrl();
        JsonConfiguration result;
        try {
            Logger.info("Executing API request: " + url);
            result = executeAndCheck(call);
            Logger.info("API request success. Result: " + result.toString());
        } catch (ApiException spe) {
            if (spe.getCode().equals(ResponseParser.ERROR_RETRY)) {
                resetAuthToken();
                Logger.warning("Error executing API request: " + url + ". Retrying");
                result = executeAndCheck(call);
            } else {
                throw spe;  //propagate Exception
            }
        }
        return result;
    }

    private void resetAuthToken() {
        // Gives the token a negative max age, leaving the token string itself in place.
        authStore.setMaxAge(-1L);
    }

    /**
     * Ensures a valid session, then executes the call.
     */
    private JsonConfiguration executeAndCheck(ApiCall call) throws ApiException, IOException {
        ensureSession();
        return call.execute();
    }

    @Override
    public void login(String username, String password, String organization, ApiService.AuthCallback callback) {
        // The credentials JSON is built only when validateCredentials asks for it. Only on success
        // does this supplier replace the stored one. On failure the earlier supplier stays in use
        // and the callback gets "Invalid Credentials", all on the calling thread.
        ApiService.CredentialsSupplier supplier = () -> buildCredentialsJson(organization, username, password);
        boolean credentialsValid = validateCredentials(supplier);
        if (credentialsValid) {
            credentialsSupplier = supplier;
            callback.onSuccess();
        } else {
            callback.onError(new ErrorBundle() {
                @Override
                public String getErrorMessage() {
                    return "Invalid Credentials";
                }
            });
        }
    }

    private static String buildCredentialsJson(String organization, String username, String password) throws IOException {
        StringBuilder json = new StringBuilder();
        json.append("{ \"company\":");
        // JSONObject.quote adds the surrounding quotes and escapes the value, so a value such as
        // a"b is written as "a\"b" and cannot break the JSON.
        json.append(JSONObject.quote(organization));
        json.append(", \"email\":");
        json.append(JSONObject.quote(username));
        json.append(", \"password\":");
        json.append(JSONObject.quote(password));
        json.append("}");
        return json.toString();
    }

    @Override
    public void authenticate(Context context, JSONObject payload, ApiService.AccountCallback callback) {

        try {

            // The session is ensured first so the account post carries a token.
            // addPayloadAndDevice then writes a "payload" object and a top-level deviceId into the
            // caller's JSON, replacing any values under those names.
            ensureSession();
            addPayloadAndDevice(payload);

            String appAccountEndpoint = this.config.getAccountEndpoint();

            String accountUrl = resolveUrl(appAccountEndpoint);

            RequestSender sender = new RequestSender();

            String serverResponse = sender.post(accountUrl, payload.toString(), this.connectionFactory);

            // The answer is parsed into the existing account object and the returned object is
            // stored. Every exception, including runtime ones, goes to callback.onError.
            this.account = (AccountDomain) ResponseParser.parse(this.account, serverResponse);

            callback.onSuccess(this.account);

        } catch (Exception e) {
            String exceptionMessage = e.getMessage();
            String[] exeptionLog = null;
            if(exceptionMessage != null){
                // Only the text after the last colon is logged; for example, a message "a: b:
                // timeout" logs " timeout".
                exeptionLog = exceptionMessage.split(":");
            }

            Logger.error("Exception trying to authenticate user: " + (exeptionLog != null ?exeptionLog[exeptionLog.length-1]:""));

            callback.onError(e);
        }
    }

    private String resolveUrl(String endpoint) {

        return UrlTemplates.resolve(endpoint);
    }

    @Override
    public void checkSession(ApiService.AuthCallback callback) {
        Logger.info("Checking session");
        // The test is the same as in ensureSession, but it only reports and never renews.
        boolean sessionValid = System.currentTimeMillis() < authStore.getExpiry() && !StringUtils.isEmpty(authStore.getToken());
        if (sessionValid) {
            callback.onSuccess();
        } else {
            callback.onError(new ErrorBundle() {
                @Override
                public String getErrorMessage() {
                    // The message is computed when read. With no token at all it is null, and with
                    // a token past its expiry it is "Session Expired".
                    return StringUtils.isEmpty(authStore.getToken())?null:"Session Expired";
                }
            });
        }
    }

    @Override
    public void closeSession() {
        Logger.info("Closing session");
        try {
            String accountUrl = this.config.getLogoutEndpoint();
            RequestSender sender = new RequestSender();
            // The logout request is sent while the token is still present; if it fails, the local
            // token is still cleared below.
            sender.sendRequest(accountUrl, this.connectionFactory);
        } catch (IOException e) {
            Logger.error("Exception trying to send logout info to server: "+e.getMessage());
        }
        // An empty token with max age 0 is what checkSession and ensureSession then treat as no
        // session.
        storeAuthToken("", 0);
    }

    /**
     * When the account is null, the method stops before any request and reports "Null account" if
     * a callback is given. A logout is reported only when the response is non-empty. JSON and IO
     * failures are logged and reported to the callback.
     */
    @Override
    public void logoutAccount(ApiService.AccountCallback callback) {
        try {

            // The base JSON is built before the null check, so a JSON failure here reaches onError
            // even when the account is null.
            JSONObject payload = createBaseJson();

            if (this.account.getAccount() == null) {
                Logger.info("appAccountLogout - Problems trying to logout: Null account");
                if (callback != null) {
                    callback.onError(new Exception("Null account"));
                }
                return;
            }


            String ssoLogoutEndPoint = this.config.getSsoLogoutEndpoint();

            String ssoLogoutUrl = resolveUrl(ssoLogoutEndPoint);

            RequestSender sender = new RequestSender();

            // The logout goes to the resolved SSO URL directly and leaves authStore untouched. The
            // local token is cleared only by closeSession.
            String serverResponse = sender.post(ssoLogoutUrl, payload.toString(), connectionFactory);

            if (callback != null && !StringUtils.isEmpty(serverResponse)) {
                handleLogoutResult(callback, serverResponse);
            }

        } catch (JSONException | IOException e) {
            Logger.info("appAccountLogout - Problems trying to logout: " + e.getMessage());
            e.printStackTrace();
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    private void handleLogoutResult(ApiService.AccountCallback callback, String serverResponse) throws JSONException {

        Logger.info("appAccountLogout - ssoLogoutResult " + serverResponse);

        // A response that is not JSON throws here, and logoutAccount catches that and reports it
        // to the callback.
        JSONObject serverJsonResponse = new JSONObject(serverResponse);

        boolean result = false;
        // A missing "result" key counts as a failed logout.
        if (serverJsonResponse.has("result")) {
            result = serverJsonResponse.getBoolean("result");
        }

        if (result) {
            callback.onSuccess(this.account);
        } else {
            callback.onError(new Exception("Error"));
        }
    }


    private void storeAuthToken(String token, int maxCookieAge) {
        // The max age is written before the token. Callers pass ("", 0) to clear the session and
        // Integer.MAX_VALUE to pin a forced token.
        this.authStore.setMaxAge(maxCookieAge);
        this.authStore.setToken(token);
    }

    /**
     * Unlike logoutAccount, this reaches the callback without a null check once the request has
     * been sent. JSON and IO failures are logged and reported to the callback.
     */
    @Override
    public void deleteAccount(ApiService.AccountCallback callback) {
        try {

            JSONObject payload = createBaseJson();

            if (this.account.getAccount() == null) {
                Logger.info("appAccountLogout - Problems trying to  delete account request: Null account");
                if (callback != null) {
                    callback.onError(new Exception("Null account"));
                }
                return;
            }


            String deleteAccountEndpoint = this.config.getDeleteAccountEndpoint();

            String deleteAccountUrl = resolveUrl(deleteAccountEndpoint);

            RequestSender sender = new RequestSender();

            String serverResponse = sender.post(deleteAccountUrl, payload.toString(), connectionFactory);

            ResponseStatus status = new ResponseStatus();
            // The answer's status decides between onSuccess and onError; onError carries the
            // status's string form. The success callback gets the current account object, which is
            // not cleared here.
            status.parse(serverResponse);
            if (status.isSuccess()) {
                callback.onSuccess(account);
            } else {
                callback.onError(new Exception(status.toString()));
            }

        } catch (JSONException | IOException e) {
            Logger.info("appAccountLogout - Problems trying to delete account request: " + e.getMessage());
            e.printStackTrace();
            callback.onError(e);
        }
    }

    @Override
    public void updateAccountFields(Context context, Map<String, String> fieldsToUpdate) throws IOException {

        JSONObject payload = null;
        try {
            payload = createBaseJson();
            // Caller fields are written after the base fields, so a key named "payload" or
            // "deviceId" replaces them.
            for (String key : fieldsToUpdate.keySet()) {
                payload.put(key, fieldsToUpdate.get(key));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String ssoEndPoint = this.config.getUpdateAccountEndpoint();
        String accountUrl = resolveUrl(ssoEndPoint);

        // If building the JSON failed, no request is sent and the caller is not told. The update
        // goes out as a PUT without ensureSession.
        if (payload != null) {
            new RequestSender().put(accountUrl, payload.toString(), connectionFactory);
        }
    }

    @Override
    public void silentLogin(Context context, ApiService.AccountCallback callback) {

        try {

            String endpoint = this.config.getSilentLoginEndpoint();

            // With no silent login endpoint the method does nothing, and the callback is not
            // called at all.
            if (endpoint != null) {

                // The answer is parsed into the current account object through executeCall, so
                // this path gets the session check and the single retry.
                this.account = (AccountDomain) executeCall(new ApiRequest(this.account,
                        endpoint, null, false, this.connectionFactory));
                if(callback!=null)callback.onSuccess(this.account);
            }

        } catch (ApiException | IOException e) {
            Logger.info("silentLogin - Problem: " + e.getMessage());
            e.printStackTrace();
            if(callback!=null)callback.onError(e);
        }
    }


    /**
     * With no SSO data endpoint, or with a null response, the callback still gets onSuccess with
     * the current account. If the failure code is ERROR_INVALID_RALSAVIA_ID, the account is
     * invalidated before onError is called.
     */
    @Override
    public void syncSsoData(Context context,ApiService.AccountCallback callback) {

        try {
            // The session is ensured before the base JSON is built and posted.
            ensureSession();
            JSONObject payload = createBaseJson();

            String appSSODataEndpoint = this.config.getSsoDataEndpoint();

            if (appSSODataEndpoint != null) {

                String ssoDataUrl = resolveUrl(appSSODataEndpoint);

                RequestSender sender = new RequestSender();

                String serverResponse = sender.post(ssoDataUrl, payload.toString(), this.connectionFactory);

                if(serverResponse!=null){
                    this.account = (AccountDomain) ResponseParser.parse(this.account, serverResponse);
                }
            }

            if(callback!=null)callback.onSuccess(this.account);

        } catch (JSONException | ApiException | IOException | IllegalStateException e) {
            Logger.info("SyncSSo - Problems syncing: " + e.getMessage());
            e.printStackTrace();

            // ErrorCodes.getCode accepts any of the caught exception types. Objects.equals
            // tolerates a null code, so only a matching invalid-id code invalidates the account.
            if(Objects.equals(
                    ErrorCodes.getCode(e),
                    ResponseParser.ERROR_INVALID_RALSAVIA_ID))
                this.account.invalidate();

            if(callback!=null)callback.onError(e);
        }
    }

    @Override
    public PurchasedTransactionList fetchPurchasedTransactions(Context context,
                                                               String storeTransactionId, String issueUniqueId) throws IOException, ApiException {
        PurchasedTransactionList purchasedTransactionList = new PurchasedTransactionList();

        JSONObject payload = null;
        try {
            // If the body cannot be built, no request is sent and the empty list is returned.
            payload = createBaseJson();
            payload.put("issueUniqueId", issueUniqueId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String appPurchaseInfoEndpoint = this.config.getPurchaseInfoEndpoint();

        // The store transaction id goes into the URL encoded, while the issue id travels in the
        // body.
        appPurchaseInfoEndpoint = UrlTemplates.replace(appPurchaseInfoEndpoint,"{storeTransactionId}", storeTransactionId, true);

        String purchaseUrl = resolveUrl(appPurchaseInfoEndpoint);

        if (payload != null) {
            RequestSender sender = new RequestSender();
            String serverResponse = sender.post(purchaseUrl, payload.toString(), this.connectionFactory);
            ResponseParser.parse(purchasedTransactionList, serverResponse);
        }

        return purchasedTransactionList;
    }

    @Override
    public PurchasedTransactionList redeemCoupon(Context context,
                                                 String coupon) throws IOException, ApiException {
        PurchasedTransactionList purchasedTransactionList = new PurchasedTransactionList();

        // The coupon and the account's ralsaviaId go in the body of a PUT. The answer is parsed
        // into the empty list created above, which is returned either way.
        Account ralsaviaAccount = this.account.getAccount();

        JSONObject payload = null;
        try {
            payload = createBaseJson();
            payload.put("couponCode", coupon);
            payload.put("ralsaviaId", ralsaviaAccount.getRalsaviaId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String appRedeemCouponEndpoint = this.config.getRedeemCouponEndpoint();

        String couponUrl = resolveUrl(appRedeemCouponEndpoint);

        if (payload != null) {
            RequestSender sender = new RequestSender();
            String serverResponse = sender.put(couponUrl, payload.toString(), this.connectionFactory);
            ResponseParser.parse(purchasedTransactionList, serverResponse);
        }

        return purchasedTransactionList;
    }

    @Override
    public PurchasedTransactionList fetchPurchasedPage(Context context, int pageIndex) throws IOException {
        PurchasedTransactionList purchasedPage = new PurchasedTransactionList();
        String ssoLibraryEndpoint = this.config.getLibraryEndpoint();

        // startIndex is the raw pageIndex.
        ssoLibraryEndpoint = appendQueryParams(ssoLibraryEndpoint, "startIndex=" + pageIndex);

        try {

            JsonConfiguration result = executeCall(new ApiRequest(purchasedPage, ssoLibraryEndpoint, this.cacheStore, true, this.connectionFactory, true));

            purchasedPage = (PurchasedTransactionList) result;

        } catch (ApiException e) {
            e.printStackTrace();
        }

        return purchasedPage;
    }


    /**
     * When the ralsaviaId is invalid, the account is invalidated and an empty list is returned
     * instead of an error. Every other ApiException propagates.
     */
    @Override
    public PurchasedTransactionList fetchPurchasedPageForActivity(Activity activity, int pageIndex) throws IOException, ApiException {
        PurchasedTransactionList purchasedSubscriptions = new PurchasedTransactionList();
        String ssoLibraryEndpoint = this.config.getPurchasedSubscriptionsEndpoint();
        // startIndex is the raw pageIndex, and this call passes false as the cache flag while
        // forcing no-cache.
        ssoLibraryEndpoint = appendQueryParams(ssoLibraryEndpoint, "startIndex=" + pageIndex);

        try {

            JsonConfiguration result = executeCall(new ApiRequest(purchasedSubscriptions, ssoLibraryEndpoint, this.cacheStore, false, this.connectionFactory, true));

            purchasedSubscriptions = (PurchasedTransactionList) result;

        } catch (ApiException spe) {
            if (spe.getCode().equals(ResponseParser.ERROR_INVALID_RALSAVIA_ID)) {
                Logger.warning("Error executing API request: " + ssoLibraryEndpoint + ". The ralsaviaId is not valid");
                this.account.invalidate();
            } else {
                throw spe;  //propagate Exception
            }
        }
        return purchasedSubscriptions;
    }

    /**
     * The caller's object is changed in place. deviceId, bundleId and ralsaviaId are written into
     * it before it is posted.
     */
    @Override
    public PurchasedTransactionList fetchPurchasedPageForObject(JSONObject object, int pageIndex) throws IOException, ApiException {
        PurchasedTransactionList result = new PurchasedTransactionList();
        Account ralsaviaAccount = this.account.getAccount();
        try {
            // A failure while adding fields is only printed, and the object is posted with
            // whatever fields were written.
            addDeviceAndBundle(object);
            object.put("ralsaviaId", ralsaviaAccount.getRalsaviaId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String ssoLibraryEndpoint = this.config.getPurchasedLibraryEndpoint();
        // The page offset is added before resolveUrl runs on the template.
        ssoLibraryEndpoint = appendQueryParams(ssoLibraryEndpoint, "startIndex=" + pageIndex);
        String ssoDataUrl = resolveUrl(ssoLibraryEndpoint);

        RequestSender sender = new RequestSender();

        String serverResponse = sender.post(ssoDataUrl, object.toString(), this.connectionFactory);
        ResponseParser.parse(result, serverResponse);
        return result;
    }

    private JSONObject createBaseJson() throws JSONException {
        // Result shape: {"payload":{"deviceId":…,"bundleId":…},"deviceId":…}, the same device id
        // at both levels.
        JSONObject payload = new JSONObject();
        addPayloadAndDevice(payload);
        return payload;
    }

    private void addPayloadAndDevice(JSONObject payload) throws JSONException {
        JSONObject payloadValue = new JSONObject();
        addDeviceAndBundle(payloadValue);
        payload.put("payload", payloadValue);
        payload.put("deviceId", (deviceIdProvider.getDeviceId()));
    }

    private void addDeviceAndBundle(JSONObject payload) throws JSONException {
        // Both keys are overwritten if the object already has them.
        payload.put("deviceId", deviceIdProvider.getDeviceId());
        payload.put("bundleId", CommonUtils.getBundleId());
    }


    @Override
    public void loadGallery(String galleryId, ContentProvider.GalleryCallback callback) {
        // Returns at once; the callback fires later from the downloader's thread.
        downloader.execute(() -> loadGalleryItem(galleryId, callback));
    }

    private void loadGalleryItem(String galleryId, ContentProvider.GalleryCallback callback) {
        String url = this.config.getGalleryEndpoint();
        url = UrlTemplates.replace(url, "{galleryId}", galleryId, true);

        String content = null;
        String contentCaption = null;
        try {
            // Only the first gallery item is used. An empty list, a failed call or a wrong result
            // type is caught below and leaves content and caption null, and the callback is still
            // invoked.
            JsonConfiguration result = executeCall(new ApiRequest(new Gallery(), url, this.cacheStore, true, this.connectionFactory));
            GalleryItem item = ((Gallery)result).getItems().get(0);
            if(item != null) {
                content = item.getContent();
                contentCaption = item.getCaption();
            }
        } catch (Exception ioe) {
            ioe.printStackTrace();
        }
        callback.onGalleryLoaded(content, contentCaption);
    }


    @Override
    public CatalogPage fetchCatalogPage(int pageIndex) throws IOException, ApiException {
        CatalogPage result = new CatalogPage();
        String externalEndpoint = this.config.getCatalogEndpoint();

        // startIndex is the raw pageIndex, not scaled by PAGE_SIZE.
        String paginatedUrl = appendQueryParams(externalEndpoint, "startIndex=" + pageIndex);

        return (CatalogPage) executeCall(new ApiRequest(result, paginatedUrl, this.cacheStore, false, this.connectionFactory));
    }


    @Override
    public Product fetchProduct(int productId) throws IOException, ApiException {
        Product resultEntity = new Product();
        String productUrl = this.config.getProductEndpoint();
        String productIdValue = String.valueOf(productId);
        // The product id is encoded into "{productId}", and the product answer may come from the
        // cache store.
        productUrl = UrlTemplates.replace(productUrl, "{productId}", productIdValue, true);
        return (Product) executeCall(new ApiRequest(resultEntity, productUrl, this.cacheStore, true, this.connectionFactory));
    }

    @Override
    public void forceAuthToken(String token) {
        Logger.info("Forcing auth token");
        // The token is stored with the largest int max age; nothing here checks it against the
        // backend.
        storeAuthToken(token, Integer.MAX_VALUE);
    }

    @Override
    public StartupSetup fetchStartupSetup() throws IOException, ApiException {
        StartupSetup result = new StartupSetup();
        JSONObject payload = new JSONObject();
        try {
            // The startup setup post bypasses executeCall, so it gets no session check and no
            // retry.
            addPayloadAndDevice(payload);
            String endpoint = this.config.getStartupSetupEndpoint();

            String accountUrl = resolveUrl(endpoint);

            RequestSender sender = new RequestSender();

            String serverResponse = sender.post(accountUrl, payload.toString(), this.connectionFactory);

            // Only a JSONException is caught; it is logged as the text after the last colon, and
            // the empty setup is returned. IO and API failures propagate.
            result = (StartupSetup)ResponseParser.parse(result, serverResponse);

        } catch (JSONException e) {

            String exceptionMessage = e.getMessage();
            String[] exceptionParts = null;
            if(exceptionMessage != null){
                exceptionParts = exceptionMessage.split(":");
            }
            Logger.error("Exception trying to get startup setup data: " + (exceptionParts != null ?exceptionParts[exceptionParts.length-1]:""));
        }
        return result;
    }

    @Override
    public ConfigurationResponse fetchConfiguration() throws IOException, ApiException {
        ConfigurationResponse result = new ConfigurationResponse();
        String configurationUrl = this.config.getConfigurationEndpoint();
        // The configuration is always fetched with no-cache forced, whatever the cache flag says.
        boolean forceNocache = true;
        return (ConfigurationResponse) executeCall(new ApiRequest(result, configurationUrl, this.cacheStore, true, this.connectionFactory, forceNocache));
    }

    @Override
    public FeaturedContent fetchFeaturedContent(boolean forceRefresh) throws IOException, ApiException {
        FeaturedContent result = new FeaturedContent();
        String featuredContentUrl = this.config.getFeaturedContentEndpoint();
        // forceRefresh goes to ApiRequest as the no-cache flag.
        return (FeaturedContent) executeCall(new ApiRequest(result, featuredContentUrl, this.cacheStore, true, this.connectionFactory, forceRefresh));
    }

    @Override
    public Channel fetchChannel(int channelId, boolean forceRefresh) throws IOException, ApiException {
        Channel result = new Channel();
        String channelUrl = this.config.getChannelEndpoint();
        String channelIdValue = String.valueOf(channelId);
        // The channel id is encoded into "{channelId}"; forceRefresh is the no-cache flag.
        channelUrl = UrlTemplates.replace(channelUrl, "{channelId}", channelIdValue, true);
        return (Channel) executeCall(new ApiRequest(result, channelUrl, this.cacheStore, true, this.connectionFactory, forceRefresh));
    }

    @Override
    public Channel fetchChannelNoAuth(int channelId) throws IOException, ApiException {
        Channel result = new Channel();
        String channelUrl = this.config.getChannelEndpoint();
        String channelIdValue = String.valueOf(channelId);
        channelUrl = UrlTemplates.replace(channelUrl, "{channelId}", channelIdValue, true);
        // Unlike fetchChannel, this passes no cache store and a false cache flag. The request
        // still goes through connectionFactory, so a stored token is attached.
        return (Channel)executeCall(new ApiRequest(result, channelUrl, null, false, this.connectionFactory));
    }

    @Override
    public Channel fetchUrlContent(String url, boolean forceRefresh) throws IOException, ApiException {
        Channel result = new Channel();
        // Any URL is accepted, and its answer is parsed as a Channel.
        return (Channel)executeCall(new ApiRequest(result, url, this.cacheStore, true, this.connectionFactory, forceRefresh));
    }

    private void cacheDownloadedFiles(SignInResult response) {
        // Inside this loop, config names each ApplicationConfig, not the configuration field. Each
        // non-empty file URL is downloaded one after another on the caller's thread.
        for (ApplicationConfig config : response.getConfiguration().getApplicationConfigs()) {
            String url = config.getFileUrl();
            if (!StringUtils.isEmpty(url)) {
                new FileDownloader().download(url, null);
            }
        }
    }

    /**
     * A session counts as valid only when the expiry is in the future and a token is present.
     * Otherwise the current credentials supplier is re-validated. The outcome is ignored, so the
     * request that follows goes out with whatever token authStore then holds. Callers on several
     * threads open one session, not one each.
     */
    private synchronized void ensureSession() {
        Logger.info("Checking session");
        boolean sessionValid = System.currentTimeMillis() < authStore.getExpiry() && !StringUtils.isEmpty(authStore.getToken());
        if (! sessionValid) {
            validateCredentials(this.credentialsSupplier);
            // no callback required
        }
    }

    /**
     * Validate username / password credentials and extrapolate auth data.
     * @return true if validation succeeded
     */
    private boolean validateCredentials(CredentialsSupplier credentialsSupplier) {
        boolean credentialsValid;
        try {
            // The supplier's string is posted unchanged as the request body, and the answer is
            // parsed into authStore. True means the post and the parse both finished without an IO
            // or API exception; runtime exceptions are not caught.
            String credentials = credentialsSupplier.getCredentials();
            String authEndpoint = this.config.getAuthEndpoint();
            String authUrl = resolveUrl(authEndpoint);
            RequestSender sender = new RequestSender();
            String serverResponse = sender.post(authUrl, credentials, this.connectionFactory);
            ResponseParser.parse(authStore, serverResponse);
            credentialsValid = true;
        } catch (IOException | ApiException e) {
            Logger.error("Exception trying to validate credentials: "+e.getMessage());
            credentialsValid = false;
        }
        return credentialsValid;
    }

    @Override
    public void sendPurchaseEvent(Context context, String placementId,
                                  String modalId, String storeTransactionId, String appAccountId, String ralsaviaId) {
        String appPurchaseEventEndpoint = this.config.getPurchaseEventEndpoint();
        try {
            // The event fields are renamed on the way out: placementId goes to "publicationId",
            // modalId to "issueId", appAccountId to "userEmail" and ralsaviaId to "username".
            // Failures are only printed.
            JSONObject payload = createBaseJson();
            payload.put("publicationId", placementId);
            payload.put("issueId", modalId);
            payload.put("storeTransactionId", storeTransactionId);
            payload.put("userEmail", appAccountId);
            payload.put("username", ralsaviaId);

            String eventUrl = resolveUrl(appPurchaseEventEndpoint);
            new RequestSender().post(eventUrl, payload.toString(), this.connectionFactory);
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendModalEvent(Context context, String modalId) {
        try {
            JSONObject payload = createBaseJson();
            // The modal event is sent as a PUT, and failures are only printed.
            payload.put("modalId", modalId);
            String eventUrl = resolveUrl(this.config.getModalEventEndpoint());
            new RequestSender().put(eventUrl, payload.toString(), this.connectionFactory);
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendSupportMessage(String fromEmail, String ralsaviaId, String subject, String message, boolean privacyAuthorization)
            throws IOException, ApiException {

        //post contact form request
        String supportUrl = this.config.getSupportEndpoint();
        supportUrl = UrlTemplates.resolve(supportUrl);
        // The support form travels as a SignedRequest, a JSONObject. sendSignedRequest adds the
        // platform fields and posts it to the signed request endpoint. Its boolean result is
        // dropped, so a failed send is not reported to the caller.
        SignedRequest signedRequest = new SignedRequest(supportUrl, connectionFactory);
        signedRequest.put("from", fromEmail);
        signedRequest.put("userName", ralsaviaId);
        signedRequest.put("subject", subject);
        signedRequest.put("body", message);
        signedRequest.put("details", detailsProvider.getDetails());
        signedRequest.put("privacy", privacyAuthorization);
        sendSignedRequest(signedRequest);
    }

    @Override
    public void sendFeedback(String message) throws IOException, ApiException {
        String feedbackUrl = UrlTemplates.resolve(this.config.getFeedbackEndpoint());
        // "{platform}" is filled after the template is resolved. As with support messages, the
        // outcome of sendSignedRequest is not checked.
        feedbackUrl = UrlTemplates.replace(feedbackUrl, "{platform}", "android", true);
        SignedRequest signedRequest = new SignedRequest(feedbackUrl, connectionFactory);
        signedRequest.put("message", message);
        sendSignedRequest(signedRequest);
    }

    @Override
    public void loadPageImage(String issueId, String publicationId, int offset, PageImageCallback callback) {
        // The argument order is swapped for loadPageImageCore, which takes the publication id
        // first.
        downloader.execute(() -> loadPageImageCore( publicationId, issueId, offset, callback ));
    }

    private void loadPageImageCore(String publicationId, String issueId, int offset, PageImageCallback callback) {
        String endpoint = this.config.getPageImageEndpoint();
        if (!StringUtils.isEmpty(endpoint)) {
            endpoint = UrlTemplates.replace(endpoint, "{publicationId}", publicationId, true);
            endpoint = UrlTemplates.replace(endpoint, "{issueId}", issueId, true);
            // The page offset is inserted as text; "{size}" is always "large".
            endpoint = UrlTemplates.replace(endpoint, "{pageNumber}", "" + offset, true);
            endpoint = UrlTemplates.replace(endpoint, "{size}", "large", false);
            // The token goes into the URL because FileDownloader is not given connectionFactory
            // and so adds no Authorization header.
            endpoint += "&accessToken=" + this.authStore.getToken();

            try {
                // A loaded bitmap returns early. An empty endpoint, a null bitmap or an
                // IOException all end in onImageFailed.
                Bitmap bitmap = new FileDownloader().downloadBitmap(endpoint, true, true);
                if (bitmap != null) {
                    callback.onImageLoaded(bitmap);
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        callback.onImageFailed();
    }

    @Override
    public boolean isArticleRead(String uniqueId) {
        String readNewsEndpoint = this.config.getReadNewsEndpoint();
        readNewsEndpoint = UrlTemplates.replace(readNewsEndpoint, "{uniqueId}", uniqueId, false);
        readNewsEndpoint = UrlTemplates.resolve(readNewsEndpoint);

        // The default is true, so when the call fails the article is reported as read.
        boolean isRead = true;
        try {
            isRead = ((ReadStatus) executeCall(new ApiRequest(new ReadStatus(), readNewsEndpoint, this.cacheStore, false, this.connectionFactory, false))).isRead();
        } catch (IOException | ApiException e) {
            e.printStackTrace();
        }

        return isRead;
    }

    @Override
    public FeaturedArticleContentList fetchFeaturedArticles(String offset) {
        String featuredArticlesEndpoint = this.config.getFeaturedArticlesConfig().getListEndpoint();
        JsonConfiguration featuredArticlesJson = new FeaturedArticleContentList();
        try {
            // offset is sent as an unencoded uniqueId parameter. A null offset asks for the list's
            // first part.
            if(offset != null) featuredArticlesEndpoint = appendQueryParams(featuredArticlesEndpoint, "uniqueId=" + offset);
            // On failure, the empty FeaturedArticleContentList created above is returned.
            featuredArticlesJson = executeCall(new ApiRequest(featuredArticlesJson, featuredArticlesEndpoint, this.cacheStore, true, this.connectionFactory, false));
        } catch (IOException | ApiException e) {
            e.printStackTrace();
        }

        return (FeaturedArticleContentList)featuredArticlesJson;
    }

    @Override
    public FeaturedArticleContentList fetchFeaturedArticle(String articleId) {
        String featuredArticlesEndpoint = this.config.getFeaturedArticlesConfig().getArticleEndpoint();
        JsonConfiguration featuredArticlesJson = new FeaturedArticleContentList();
        try {
            // The article id is encoded into "{articleId}", and failures return an empty list.
            featuredArticlesEndpoint = UrlTemplates.replace(featuredArticlesEndpoint, "{articleId}", articleId, true);
            featuredArticlesJson = executeCall(new ApiRequest(featuredArticlesJson, featuredArticlesEndpoint, this.cacheStore, true, this.connectionFactory, false));
        } catch (IOException | ApiException e) {
            e.printStackTrace();
        }
        return (FeaturedArticleContentList)featuredArticlesJson;
    }

    @Override
    public void markAllRead() {
        String markAllEndpoint = config.getMarkAllReadEndpoint();
        // With no endpoint configured, nothing is sent. The answer is parsed but discarded.
        if(!StringUtils.isEmpty(markAllEndpoint)) {
            markAllEndpoint = UrlTemplates.resolve(markAllEndpoint);
            try {
                executeCall(new ApiRequest(new ReadStatus(), markAllEndpoint, this.cacheStore, false, this.connectionFactory, false));
            } catch (IOException | ApiException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void logPing() {
        String pingEnpoint = config.getPingEndpoint();
        if(!StringUtils.isEmpty(pingEnpoint)) {
            pingEnpoint = UrlTemplates.resolve(pingEnpoint);
            try {
                // The ping is a request with an empty body through RequestSender, and failures are
                // only printed.
                new RequestSender().sendRequestWithBody(pingEnpoint,"", connectionFactory);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * "{feedId}" is replaced after the template is resolved, and it is not encoded. With no
     * endpoint, or when the call fails, an empty RalsaviaFeeds is returned.
     */
    @Override
    public RalsaviaFeeds fetchFeeds(String feedId) {
        RalsaviaFeeds returnValue = new RalsaviaFeeds();
        String template = this.config.getFeedsEndpoint();
        if(!StringUtils.isEmpty(template)) {
            template = UrlTemplates.replace(UrlTemplates.resolve(template), "{feedId}", feedId, false);
            try {
                returnValue = (RalsaviaFeeds) executeCall(new ApiRequest(returnValue, template, this.cacheStore, false, this.connectionFactory, false));
            } catch (IOException | ApiException e) {
                e.printStackTrace();
            }
        }
        return returnValue;
    }

    @Override
    public BundleList getBundles(int productId) throws IOException, ApiException {
        // The product id is encoded into the bundles template.
        String url = UrlTemplates.replace(this.config.getBundlesEndpoint(), "{productId}", String.valueOf(productId), true);
        return (BundleList) executeCall(new ApiRequest(new BundleList(), url, this.cacheStore, false, this.connectionFactory));
    }

    @Override
    public void refreshCache() {
        // Clears cached answers for every call that passes this.cacheStore.
        cacheStore.clear();
    }

    @Override
    public void requestContent(String issueId, String editionId, String token, String languageCode, boolean forceRefresh) throws IOException, ApiException {
        // editionId fills "{publicationId}". token and languageCode are encoded with Uri.encode
        // before being appended, so a token "a b" is sent as "a%20b".
        String url = UrlTemplates.replace(this.config.getContentEndpoint(), "{publicationId}", editionId, true);
        url = UrlTemplates.replace(url, "{issueId}", issueId, true);
        url = appendQueryParams(url, "token=" + Uri.encode(token), "lang=" + Uri.encode(languageCode));
        // The parsed answer is discarded; the request is made only for its effect on the backend.
        executeCall(new ApiRequest(new JsonConfiguration(), url, this.cacheStore, true, this.connectionFactory, forceRefresh));
    }

    @Override
    public PublicationStatus getPublicationStatus(int publicationId, boolean forceRefresh) throws IOException, ApiException {
        // Each of the three entry points maps its flag to noCache: getPublicationStatus(id, true)
        // and refreshPublicationStatus(id, false) both bypass the cache.
        return publicationStatus(String.valueOf(publicationId), forceRefresh);
    }

    @Override
    public PublicationStatus refreshPublicationStatus(String publicationId, boolean useCache) throws IOException, ApiException {
        return publicationStatus(publicationId, !useCache);
    }

    @Override
    public PublicationStatus loadPublicationStatus(int publicationId) throws IOException, ApiException {
        // Always bypasses the cache.
        return publicationStatus(String.valueOf(publicationId), true);
    }

    private PublicationStatus publicationStatus(String publicationId, boolean noCache) throws IOException, ApiException {
        String url = UrlTemplates.replace(this.config.getPublicationStatusEndpoint(), "{publicationId}", publicationId, true);
        return (PublicationStatus) executeCall(new ApiRequest(new PublicationStatus(), url, this.cacheStore, true, this.connectionFactory, noCache));
    }

    /** The answer has the auth answer's form, {"token","maxAge"}. */
    @Override
    public UserSession getSession(String token) throws IOException, ApiException {
        String url = UrlTemplates.replace(this.config.getSessionEndpoint(), "{token}", token, true);
        // The answer is parsed into a new AuthStore rather than this.authStore, so the current
        // session's token is left unchanged.
        return (AuthStore) executeCall(new ApiRequest(new AuthStore(), url, null, false, this.connectionFactory));
    }

    @Override
    public SignInResult loadApplications(String query, boolean forceRefresh) throws IOException, ApiException {
        // Both entry points run the same uncached search; their boolean flags are not passed on.
        return searchApplications(query);
    }

    @Override
    public SignInResult reloadApplications(String id, boolean skipCache) throws IOException, ApiException {
        return searchApplications(id);
    }

    /** The answer depends on the session's user, so it is never cached. */
    private SignInResult searchApplications(String query) throws IOException, ApiException {
        // A null query fills the placeholder with an empty string, encoded like any other value.
        String url = UrlTemplates.replace(this.config.getApplicationSearchEndpoint(), "{query}", query == null ? "" : query, true);
        return (SignInResult) executeCall(new ApiRequest(new SignInResult(), url, null, false, this.connectionFactory));
    }

    @Override
    public StartupModal loadAccount() throws IOException, ApiException {
        // Reads the same endpoint as fetchUserInfo, but without cache and with exceptions
        // propagating.
        return (StartupModal) executeCall(new ApiRequest(new StartupModal(), this.config.getUserInfoEndpoint(), null, false, this.connectionFactory));
    }

    @Override
    public ModalInfo loadUser() throws IOException, ApiException {
        // Runs the startup setup request and parses its JSON text again as ModalInfo, so that
        // method's exceptions reach the caller.
        return new ModalInfo().setData(fetchStartupSetup().toString());
    }

    /** With no project id, the app's own project. */
    @Override
    public ConfigurationData fetchConfiguration(String projectId) {
        String url = this.config.getConfigurationEndpoint();
        if (projectId != null) {
            // The project id is encoded before it is appended. The configuration answer is not
            // cached, and any failure returns null instead of throwing.
            url = appendQueryParams(url, "projectId=" + Uri.encode(projectId));
        }
        try {
            return new ConfigurationData(executeCall(new ApiRequest(new ConfigurationResponse(), url, null, false, this.connectionFactory)).toString());
        } catch (IOException | ApiException | JSONException e) {
            Logger.error("Configuration not fetched: " + e.getMessage());
            return null;
        }
    }

    @Override
    public ConfigurationData fetchDefaultConfiguration() {
        return fetchConfiguration(null);
    }

    @Override
    public boolean hasBundleChanged(String newBundleId, String currentBundleId) {
        // Example: ("b2","b1") is true, ("b1","b1") is false, an empty or null new id is false,
        // and ("b1", null) is true.
        return !StringUtils.isEmpty(newBundleId) && !newBundleId.equals(currentBundleId);
    }
}
