/*
 * Holds the app's settings as one JSON document and exposes it through typed section objects. The
 * constructor first loads the per-device settings asset and merges the configuration saved in the
 * "Ralsavia" preferences on top, but only when the same app version code saved it. It then builds
 * the section objects and writes a legacy JSON, with billing and ad overrides, into
 * ConfigurationStore. Later merges through mergeConfiguration or mergeJsonConfiguration rebuild
 * the sections, and mergeConfiguration also saves the whole document back to preferences. Most
 * getters delegate to one section, backend endpoints join a host resource with a path resource,
 * and the same preferences keep flags and a counter for onboarding, bundle purchases and in-app
 * rating.
 */
package com.ralsavia.paperlitcore.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.DisplayMetrics;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.domain.ConfigurationData;
import com.ralsavia.paperlitcore.domain.DisplayConfig;
import com.ralsavia.paperlitcore.domain.Issue;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.ContentLauncher;
import com.ralsavia.reader.display.DisplayType;
import com.ralsavia.reader.model.ConfigurationStore;
import com.ralsavia.reader.util.JsonConfiguration;
import com.ralsavia.reader.util.CommonUtils;
import com.ralsavia.reader.util.log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RalsaviaConfiguration extends JsonConfiguration<RalsaviaConfiguration> {

    /**
     * Used for string resources, assets, preferences and the context-aware toolbar parsing.
     */
    private Context context;
    /**
     * Fixed at construction. It picks the settings asset and is the display type that
     * getDisplayIssue and setDisplayIssue pass on.
     */
    private final DisplayType displayType;

    private ProjectConfiguration platform;
    private SharedPreferences preferences;
    private CatalogConfiguration newsstand;
    private NavigationConfiguration menuOrTabbar;
    private ReaderConfiguration reader;
    private NotificationConfiguration reports;
    private ListConfiguration feed;
    private WebContentsConfiguration webContents;
    private BillingConfiguration billing;
    private AdsConfiguration advertising;
    private GalleryConfiguration gallery;
    private PrivacyPolicyConfiguration support;
    private AnalyticsConfiguration analytics;
    private NewsstandSettings newsstandSettings;
    /**
     * Starts false and is only changed through setConfigurationLoaded, which
     * ConfigurationUpdateManager calls with its bundle check result.
     */
    private boolean configurationLoaded;
    /**
     * Held in memory only: it starts false on every construction and is never saved.
     */
    private boolean sessionFlag;
    /**
     * Both list endpoints are read once from resources in the constructor and are not affected by
     * merges.
     */
    private String listEndpoint;
    private String listFilterEndpoint;
    private WhitelistConfiguration whitelist;
    private BehavioursConfiguration behaviours;
    private CustomBehavioursConfiguration customBehaviours;
    private UiConfiguration uiSettings;
    private PaywallConfiguration paywall;
    private StartupConfiguration startup;
    private ChannelsConfiguration headers;
    private FeaturedArticlesConfiguration featuredArticles;
    private FeedConfiguration ralsaviaFeeds;

    /**
     * The order matters. The asset is set as the base, the saved configuration is merged over it,
     * and initSections then reads the merged keys. loadLegacyConfiguration reads the billing and
     * advertising sections, so it has to run after initSections.
     */
    public RalsaviaConfiguration(Context context, DisplayType displayType) {
        this.context = context;
        this.displayType = displayType;

        String settingsJson = readSettingsAsset(context.getAssets(),
                displayType);
        this.setData(settingsJson);

        //the endpoints are stored in the resources (res folder), so they are customizable at build time
        listEndpoint = context.getString(R.string.appviewer_list_endpoint);
        listFilterEndpoint = context.getString(R.string.appviewer_list_filter_endpoint);

        preferences = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
        applySavedConfiguration(loadSavedConfiguration());
        initSections();
        loadLegacyConfiguration(context);
    }

    /**
     * Returns the saved JSON only when the stored app version equals the running versionCode. For
     * example, with 41 saved and 42 running, 42 is stored, the saved JSON is deleted and "" is
     * returned, so the asset settings apply alone. With nothing stored, the -1 default is
     * compared.
     */
    private String loadSavedConfiguration() {
        final String savedConfigurationJson =
                preferences.getString("SPConfiguration.savedConfiguration", "");

        final int savedAppVersion = getSavedAppVersion();

        int appVersionCode = 0;
        // If the package lookup fails, the code stays 0 and is compared and saved like any other
        // version.
        try {
            appVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (appVersionCode == savedAppVersion) {
            return savedConfigurationJson;
        } else { //a configuration saved by another app version is discarded
            saveAppVersion(appVersionCode);
            preferences.edit().remove("SPConfiguration.savedConfiguration").apply();
            return "";
        }
    }

    private void applySavedConfiguration(final String savedConfigurationJson) {
        try {
            // An empty string skips the merge. If mergeAll throws IllegalArgumentException, the
            // saved JSON is deleted so the next start does not read it again.
            if (!StringUtils.isEmpty(savedConfigurationJson)) { //update the settings object with the saved configuration
                mergeAll(savedConfigurationJson);
            }
        } catch (IllegalArgumentException e) {
            Logger.error("Exception applying the saved configuration. Removing it for safety");
            preferences.edit().remove("SPConfiguration.savedConfiguration").apply();
        }
    }

    /**
     * Builds the JSON kept by ConfigurationStore from the merged.json asset plus values from the
     * current sections. saveJson is the last step, so any failure before it leaves the store
     * unchanged and is only logged. Such failures include a missing asset, bad JSON, or a section
     * that was never built.
     */
    private void loadLegacyConfiguration(Context context) {
        AssetManager assets = context.getAssets();
        try {
            final String json = CommonUtils.readStream(assets.open("merged.json"), "UTF-8");
            JSONObject jsonObject = new JSONObject(json);
            // The two billing transaction URLs always replace whatever the legacy file holds, even
            // when the current values are empty.
            jsonObject.put("billing-inapp-transactions-url", billing.getInAppTransactionsUrl()); //override settings from legacy file for in app transactions
            jsonObject.put("billing-restore-transactions-url", billing.getRestoreTransactionsUrl()); //override settings from legacy file for restore transactions
            putIfEnabled(jsonObject, isBannerEnabled(), "advertising-banner-url", getBannerUrl());
            putIfEnabled(jsonObject, isInterstitialEnabled(), "advertising-interstitial-url", getInterstitialUrl());
            // The refresh key follows the interstitial flag; it has no flag of its own.
            putIfEnabled(jsonObject, isInterstitialEnabled(), "advertising-interstitial-refresh", getInterstitialRefresh());
            final ConfigurationStore configurationStore = ConfigurationStore.getInstance();
            configurationStore.saveJson(jsonObject.toString());
        } catch (Exception e) {
            Logger.error("Failed to load the legacy configuration file: " + e.getMessage());
        }
    }

    private void putIfEnabled(final JSONObject json, final boolean enabled, final String key, final String value) throws JSONException {
        if (enabled) {
            json.put(key, value);
        }
    }

    /**
     * Merges the supplied configuration with the existing configuration and saves the result
     * @param settings the new configuration
     */
    void mergeConfiguration(ConfigurationData settings) {
        // Billing is stripped before the merge, and sections are rebuilt before saving, so the
        // saved document and the sections agree. A NullPointerException (for example, null
        // settings) or an IllegalArgumentException is logged and the remaining steps are skipped.
        // If initSections fails, the merged data stays in memory but is not saved.
        try {
            attachBilling(settings);
            mergeAll(settings.toString());
            initSections();
            saveConfiguration();
        } catch (NullPointerException | IllegalArgumentException e) {
            Logger.warning("Error parsing configuration data: " + e.getMessage());
        }
    }

    /**
     * Unlike mergeConfiguration, this fills defaults through ConfigurationDefaults before merging
     * and never saves to preferences. Text that fails to parse is printed and not merged, but
     * initSections still runs.
     */
    void mergeJsonConfiguration(String settingsData) {
        JSONObject json;
        try {
            json = new JSONObject(settingsData);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }
        if (json != null) {
            ConfigurationDefaults defaults = new ConfigurationDefaults();
            defaults.apply(json);
            mergeAll(json.toString());
        }
        initSections();
    }

    /**
     * Removes "billing" from the caller's own ConfigurationData, so the incoming billing never
     * reaches the document while the platform is enabled.
     */
    private void attachBilling(final ConfigurationData settings) {
        if (isPlatformEnabled()) { //billing settings are dropped when the platform is enabled
            settings.remove("billing");
        }
    }

    /**
     * Each section whose key is present is rebuilt from the current document. A section whose key
     * is missing keeps its previous object, which stays null if it was never built.
     */
    private void initSections() {
        if (hasKey("newsstand")) {
            newsstandSettings = new NewsstandSettings(context);
        }
        if (hasKey("behaviours")) {
            behaviours = new BehavioursConfiguration().setData(getStringForKey("behaviours"));
        }
        if (hasKey("billing")) {
            billing = new BillingConfiguration()
                    .parseData(getStringForKey("billing"));
        }
        if (hasKey("advertising")) {
            advertising = new AdsConfiguration()
                    .parseData(getStringForKey("advertising"));
        }
        if (hasKey("analytics")) {
            analytics = new AnalyticsConfiguration().parseData(getStringForKey("analytics"));
        }
        if (hasKey("support")) {
            support = new PrivacyPolicyConfiguration().setData(getStringForKey("support"));
        }
        if (hasKey("whitelist")) {
            whitelist = new WhitelistConfiguration().setData(getStringForKey("whitelist"));
        }
        if (hasKey("newsstand")) {
            newsstand = new CatalogConfiguration().parseData(getStringForKey("newsstand"));
        }
        if (hasKey("ui")) {
            uiSettings = new UiConfiguration().parseData(getStringForKey("ui"));
            String navigationConfigurationKey;
            // Only TABBAR selects "tabbar"; every other UI type reads the "menu" section. For
            // example, a MENU UI with a "tabbar" key present still reads "menu".
            navigationConfigurationKey = uiSettings.getUiType() == UiConfiguration.UiType.TABBAR ?
                    "tabbar" : "menu";
            menuOrTabbar = new NavigationConfiguration().parseData(getStringForKey(navigationConfigurationKey));
        }
        if (hasKey("feed")) {
            feed = new ListConfiguration().setData(getStringForKey("feed"));
        }
        if (hasKey("reader")) {
            reader = new ReaderConfiguration().setData(getStringForKey("reader"));
        }
        if (hasKey("webContents")) {
            webContents = new WebContentsConfiguration().parseData(getStringForKey("webContents"));
        }
        if (hasKey("gallery")) {
            gallery = new GalleryConfiguration().setData(getStringForKey("gallery"));
        }
        if (hasKey("startup")) {
            startup = new StartupConfiguration().parseData(getStringForKey("startup"));
        }
        // These four are built on the first run even without their key, from whatever
        // getStringForKey returns, and are never rebuilt. So they are non-null after construction,
        // and later merges of "platform", "reports", "paywall" or "customBehaviours" do not reach
        // them.
        if (platform == null) {
            platform = new ProjectConfiguration().setData(getStringForKey("platform"));
        }
        if (reports == null) {
            reports = new NotificationConfiguration().parseData(getStringForKey("reports"));
        }
        if (paywall == null) {
            paywall = new PaywallConfiguration().parseData(getStringForKey("paywall"));
        }
        if (customBehaviours == null) {
            customBehaviours = new CustomBehavioursConfiguration().parseData(getStringForKey("customBehaviours"));
        }
        if (hasKey("headers")) {
            headers = new ChannelsConfiguration().setData(getStringForKey("headers"));
        }
        if (hasKey("featuredArticles")) {
            featuredArticles = new FeaturedArticlesConfiguration().setData(getStringForKey("featuredArticles"));
        }
        if (hasKey("ralsaviaFeeds")) {
            ralsaviaFeeds = new FeedConfiguration().setData(getStringForKey("ralsaviaFeeds"));
        }
    }

    public boolean isNewsstandAvailable() {
        return newsstand.isPaid();
    }

    public boolean isNewsstandPaid() {
        return !newsstand.isFree();
    }

    public String getCustomBehaviour() {
        return customBehaviours.getCustomBehaviour();
    }

    public String getSetupUrl() {
        return startup.getSetupUrl();
    }

    public String getUploadStoreTransactionsUrl() {
        return startup.getUploadStoreTransactionsUrl();
    }

    public boolean hasUploadStoreTransactionsUrl() {
        return !StringUtils.isEmpty(startup.getUploadStoreTransactionsUrl());
    }

    public String getShouldShowModalUrl() {
        return startup.getShouldShowModalUrl();
    }

    public String getModalDismissUrl() {
        return startup.getModalDismissUrl();
    }

    /**
     * Getters that call a section without a null check require that section. For example, with no
     * "behaviours" key the field is null and this throws NullPointerException.
     */
    public String getBehaviourTitle() {
        return behaviours.getTitle();
    }

    public String getBehaviourSubtitle() {
        return behaviours.getSubtitle();
    }

    public boolean isBehaviourEnabled() {
        return behaviours.isRatingEnabled();
    }

    public int getRatingCount() {
        return behaviours.getRatingCount();
    }

    public String getSettingsValue() {
        return behaviours.getValue();
    }

    public String getReportsValue() {
        return feed.getValue();
    }

    public String getReportsName() {
        return feed.getName();
    }

    public List<ToolbarCommand> getToolbarCommands() {
        return parseCommands(feed);
    }

    public List<ToolbarCommand> getNewsstandCommands() {
        return parseCommandsWithContext(newsstand);
    }

    public List<ToolbarCommand> getNewsstandToolbar() {
        return parseCommands(newsstand);
    }

    public List<ToolbarCommand> getWebContentCommands() {
        return parseCommands(webContents);
    }

    public List<ToolbarCommand> getReaderCommands() {
        return parseCommands(reader);
    }

    public String getReaderTitleValue() {
        return reader.getValue();
    }

    /**
     * A section without data gives the shared immutable empty list, so callers cannot add to the
     * result.
     */
    private List<ToolbarCommand> parseCommands(final JsonConfiguration jsonConfiguration) {
        if (!jsonConfiguration.hasData()) {
            return Collections.emptyList();
        } else {
            return ToolbarCommands.parse(jsonConfiguration);
        }
    }

    /**
     * Same as parseCommands, except that the context and this configuration are passed to the
     * parser.
     */
    private List<ToolbarCommand> parseCommandsWithContext(final JsonConfiguration jsonConfiguration) {
        if (!jsonConfiguration.hasData()) {
            return Collections.emptyList();
        } else {
            return ToolbarCommands.parse(context, this, jsonConfiguration);
        }
    }

    public List<WebContentItem> getWebContents() {
        // When web contents are disabled, an immutable empty list is returned even if items are
        // configured.
        if (webContents.isEnabled()) {
            return webContents.getItems();
        } else {
            return Collections.emptyList();
        }
    }

    public NavigationConfiguration getMenuConfig() {
        return menuOrTabbar;
    }

    public boolean isSessionEnabled() {
        return sessionFlag;
    }

    public void enableSession() {
        sessionFlag = true;
    }

    public void disableSession() {
        sessionFlag = false;
    }

    public String getNewsstandPrice() {
        return newsstand.getPrice();
    }

    public String getNewsstandProduct() {
        return newsstand.getProduct();
    }

    public String getBillingToken() {
        return billing.getToken();
    }

    public String getBillingPath() {
        // Joins the billing path and the platform id with a slash; for example, "store" and "abc"
        // give "store/abc".
        return billing.getPath() + "/" + getPlatformId();
    }

    public boolean isBillingSandbox() {
        return billing.isSandbox();
    }

    public String getBillingSecret() {
        return billing.getSecret();
    }

    public String getBillingSubValue(String key) {
        return billing.getValueFor(key);
    }

    public String getBillingKey() {
        return billing.getKey();
    }

    public String getBillingUrl() {
        return billing.getUrl();
    }

    public String getBillingProduct() {
        return billing.getProduct();
    }

    public String getNewsstandTag() {
        return newsstand.getTag();
    }

    public String getNewsstandGroup() {
        return newsstand.getGroup();
    }

    public String getNewsstandLabel() {
        return newsstand.getLabel();
    }

    public String getNewsstandValue() {
        return newsstand.getValue();
    }

    public String getNewsstandCode() {
        return newsstand.getCode();
    }

    public boolean isSupportEnabled() {
        return support.hasPrivacyPolicyUrl();
    }

    public String getSupportValue() {
        return support.getPrivacyPolicyUrl();
    }

    public String getPlatformTitle() {
        return platform.getTitle();
    }

    public String getPlatformSubtitle() {
        return platform.getSubtitle();
    }

    public boolean isPlatformEnabled() {
        return platform.isEnabled();
    }

    public String getPlatformName() {
        return platform.getName();
    }

    public String getPlatformId() {
        return platform.getId();
    }

    public String getNewsstandSubtitle() {
        return platform.getNewsstandSubtitle();
    }

    public String getNewsstandTitle() {
        return platform.getNewsstandTitle();
    }

    public List<String> getNewsstandList() {
        return newsstand.getItems();
    }

    public String getAdvertisingName() {
        return advertising.getName();
    }

    public boolean isAdvertisingActive() {
        return advertising.isActive();
    }

    private String getInterstitialUrl() {
        return advertising.getInterstitialCustomerUrl();
    }

    private String getInterstitialRefresh() {
        return advertising.getInterstitialRefresh();
    }

    public String getAdvertisingValue() {
        return advertising.getValue();
    }

    private boolean isInterstitialEnabled() {
        return advertising.isInterstitialEnabled();
    }

    public String getBannerUrl() {
        return advertising.getBannerCustomerUrl();
    }

    private boolean isBannerEnabled() {
        return advertising.isBannerEnabled();
    }

    public boolean isAdvertisingEnabled() {
        return advertising.isEnabled();
    }

    public ArrayList<String> getNewsstandBannerUrls() {
        return advertising.getNewsstandCustomerUrls();
    }

    public String getListEndpoint() {
        return listEndpoint;
    }

    public String getListFilterEndpoint() {
        return listFilterEndpoint;
    }

    public String getBillingPurchaseUrl() {
        return billing.getPurchaseUrl();
    }

    public String getBillingDescription() {
        return billing.getPurchaseValue();
    }

    public String getFeedValue() {
        return billing.getValue();
    }

    public String getFeedUrl() {
        return billing.getUrl2();
    }

    public List<String> getFeedList() {
        return billing.getList();
    }

    public String getFeedName() {
        return billing.getName();
    }

    public BillingProduct getBillingProductFor(String key) {
        return billing.getProductFor(key);
    }

    public String getReaderValue() {
        return billing.getReaderValue();
    }

    public String getReaderUrl() {
        return billing.getReaderUrl();
    }

    public String getReaderName() {
        return billing.getReaderName();
    }

    public String getReaderTitle() {
        return billing.getReaderTitle();
    }

    public boolean isBillingPurchaseEnabled() {
        return billing.isPurchaseEnabled();
    }

    public boolean subscriptionsEnabled() {
        return billing.getBooleanForKey("subscriptionsEnabled");
    }

    public boolean isRestoreEnabled() {
        // The platform flag wins: with the platform enabled this is false, whatever billing says.
        return !isPlatformEnabled() && billing.isRestoreEnabled();
    }

    public String getEmptyString() {
        return "";
    }

    public String getSupportUrl() {
        return support.getUrl();
    }

    public boolean isConfigurationLoaded() {
        return configurationLoaded;
    }

    public String getWhitelist() {
        return whitelist.getValue();
    }

    void setConfigurationLoaded(boolean configurationLoaded) {
        this.configurationLoaded = configurationLoaded;
    }

    public void setProjectId(String projectId) {
        platform.setProjectId(projectId);
    }

    void setBundleId(String bundleId) {
        platform.setBundleId(bundleId);
    }

    private int getSavedAppVersion() {
        // -1 means no version has been saved yet.
        return preferences.getInt("SPConfiguration.appVersion", -1);
    }


    private void saveAppVersion(final int appVersionCode) {
        preferences.edit().putInt("SPConfiguration.appVersion", appVersionCode).apply();
    }

    private void saveConfiguration() {
        // Saves the whole merged document as text, which loadSavedConfiguration reads back on the
        // next start.
        preferences.edit().putString("SPConfiguration.savedConfiguration", toString()).apply();
    }

    private String readSettingsAsset(final AssetManager assets, final DisplayType displayType) {
        // A phone display reads "settings.phone", and every other display type reads
        // "settings.tablet". An unreadable asset gives an empty string and a warning.
        final String suffix = displayType == DisplayType.DISPLAY_PHONE ? ".phone" : ".tablet";
        String data;
        try {
            data = CommonUtils.readStream(assets.open("settings" + suffix), "UTF-8");
        } catch (IOException e) {
            Logger.warning("Failed to load settings from assets");
            data = "";
        }
        return data;
    }

    public boolean isTabbarEnabled() {
        return uiSettings.isTabbarEnabled();
    }

    public ArrayList<PaywallConfiguration.PaywallType> getReportsList() {
        return paywall.getItems();
    }

    public String getPaywallName() {
        return paywall.getName();
    }

    public String getPaywallTitle() {
        return paywall.getTitle();
    }

    public String getPaywallUrl() {
        return paywall.getUrl();
    }

    public String getPaywallValue() {
        return paywall.getValue();
    }

    public boolean isMenuEnabled() {
        return uiSettings.isMenuEnabled();
    }

    public boolean isStartupEnabled() {
        return billing.isStartupEnabled();
    }

    public boolean isStartupFlagged() {
        return billing.isStartupFlagged();
    }

    public RedeemType getRedeemType() {
        return billing.getRedeemType();
    }

    public String getGalleryUrl() {
        return gallery.getUrl();
    }

    public void applyNewsstandSettings(String key, String value, DisplayMetrics metrics, DisplayType displayType) {
        newsstandSettings.prepare(key, value, metrics, displayType).apply();
    }

    public DisplayConfig getDisplayConfig(DisplayMetrics metrics, DisplayType displayType) {
        return newsstandSettings.getDisplayConfig(metrics, displayType);
    }

    /** The issue current on this display (its newsstand settings keep its ids); without one, its ids are null. */
    public Issue getDisplayIssue(DisplayMetrics metrics, ContentLauncher.Settings settings) {
        // Builds the Issue from the JSON text of the display config for these metrics and this
        // configuration's display type.
        return new Issue().setData(getDisplayConfig(metrics, displayType).toString());
    }

    /** Makes the issue the current one on this display. */
    public void setDisplayIssue(DisplayMetrics metrics, String publicationId, String issueId) {
        // Writes the publication id first, then the issue id, each through its own
        // applyNewsstandSettings call.
        applyNewsstandSettings("publicationId", publicationId, metrics, displayType);
        applyNewsstandSettings("id", issueId, metrics, displayType);
    }

    /** The url of the web content with the tag ("webContents": {"items": [{"tag", "url"}]}), or null. */
    public String getWebContentUrl(String tag) {
        // The first matching item wins. A null tag, or disabled web contents (which give an empty
        // list), ends with null.
        for (WebContentItem item : getWebContents()) {
            if (tag != null && tag.equals(item.getStringForKey("tag"))) {
                return item.getStringForKey("url");
            }
        }
        return null;
    }

    public String getReportsUrl() {
        return reports.getNotifyDownloadUrl();
    }

    public boolean isAnyPurchaseEnabled() {
        // True when either purchase or restore is available. Restore already counts as off while
        // the platform is enabled.
        return (isBillingPurchaseEnabled() || isRestoreEnabled());
    }

    public boolean isGalleryEnabled() {
        return reader.isGalleryEnabled();
    }

    public boolean isGalleryZoomable() {
        return reader.isGalleryZoomable();
    }

    public boolean isPaywallEnabled() {
        return paywall != null && !paywall.isShowsSubscriptionsExpirationDate();
    }

    public boolean isAnalyticsEnabled() {
        return analytics.isEnabled();
    }

    public String getAnalyticsKey() {
        // Gives null unless the analytics section exists and reports that it has analytics.
        return analytics != null && hasAnalytics() ? analytics.getKey() : null;
    }

    private boolean hasAnalytics() {
        return analytics != null && analytics.hasAnalytics();
    }

    public boolean isAnalyticsTracking() {
        return analytics != null && analytics.isTracking();
    }

    public String getAnalyticsTrackingId() {
        // The tracking id is only read when tracking is on; otherwise the result is null.
        return isAnalyticsTracking() ? analytics.getTrackingId() : null;
    }

    public boolean isAnalyticsSessionEnabled() {
        return analytics != null && analytics.isSessionEnabled();
    }

    public String getAnalyticsAppId() {
        return analytics != null ? analytics.getAppId() : null;
    }

    public String getAnalyticsSecret() {
        return analytics != null ? analytics.getSecret() : null;
    }

    public boolean isNewsstandFeatureEnabled() {
        // Guarded, unlike the other newsstand getters, so it gives false without a "newsstand"
        // section.
        return newsstand != null && newsstand.isFeatureEnabled();
    }

    public String getNewsstandFeatureValue() {
        return newsstand != null ? newsstand.getFeatureValue() : null;
    }

    public boolean isHeadersEnabled() {
        return headers != null && headers.isEnabled();
    }

    /**
     * Stops at the first enabled channel. With no headers section or no channels, the result is
     * false.
     */
    public boolean isAnyHeaderEnabled() {
        boolean isEnabled = false;
        if (headers != null && headers.hasChannels()) {
            ArrayList<HeaderFeedChannel> channels = headers.getChannels();
            for (int i = 0; i < channels.size(); i++) {
                if (channels.get(i).isEnabled()) {
                    isEnabled = true;
                    break;
                }
            }
        }
        return isEnabled;
    }

    public boolean hasHeaders() {
        return headers != null && headers.hasChannels();
    }

    public ArrayList<HeaderFeedChannel> getHeaders() {
        // With no headers section, each call returns a new empty list; otherwise the section's own
        // list is returned.
        return headers != null ? headers.getChannels() : new ArrayList<HeaderFeedChannel>();
    }

    public FeaturedArticlesConfiguration getFeaturedArticles() {
        return featuredArticles;
    }

    public UiConfiguration.UiType getUiType() {
        return uiSettings.getUiType();
    }

    public String getUiValue() {
        return uiSettings.getValue();
    }

    public boolean isBillingEnabled() {
        return billing != null && billing.isEnabled();
    }

    public String getBillingValue() {
        return billing != null ? billing.getBillingValue() : null;
    }

    public String getRalsaviaFeedsUrl() {
        return ralsaviaFeeds != null ? ralsaviaFeeds.getFeedUrl() : null;
    }

    public OnboardingConfiguration getStartupConfig() {
        // Null when there is no startup section or when it has no onboarding settings.
        return startup != null && startup.getOnboarding() != null ? startup.getOnboarding() : null;
    }

    public void setOnboardingFlag(final Boolean flag) {
        if (preferences != null) {
            final SharedPreferences.Editor editor = preferences.edit();
            // apply() writes to disk in the background, but isOnboardingShown sees the new value
            // at once.
            editor.putBoolean("PREF_KEY_ONBOARDING_SHOWN", flag);
            editor.apply();
        }
    }

    public Boolean isOnboardingShown() {
        if (preferences != null) {
            return preferences.getBoolean("PREF_KEY_ONBOARDING_SHOWN", false);
        } else {
            return false;
        }
    }

    public String getNewsstandKey() {
        return newsstand.getKey();
    }

    public MultimediaLabelsConfiguration getNewsstandConfig() {
        return newsstand.getMultimediaContentsLabels();
    }

    public String getNewsstandName() {
        return newsstand.getName();
    }

    public void setProductBundlePurchased(String bundleProduct) {
        if (preferences != null) {
            final SharedPreferences.Editor editor = preferences.edit();
            // Each product gets its own key, such as "PREF_KEY_PRODUCT_BUNDLE_gold" for "gold".
            // This method only ever sets it to true.
            editor.putBoolean("PREF_KEY_PRODUCT_BUNDLE_" + bundleProduct, true);
            editor.apply();
        }
    }

    public Boolean isProductBundlePurchased(String bundleProduct) {
        if (preferences != null) {
            return preferences.getBoolean("PREF_KEY_PRODUCT_BUNDLE_" + bundleProduct, false);
        } else {
            return false;
        }
    }

    /**
     * Counts calls up to the configured rating count. With a count of 3, the first three calls
     * return false and raise the counter to 1, 2 and 3; every later call returns true until the
     * counter is reset.
     */
    public Boolean shouldShowInAppRating() {
        if (preferences != null) {

            final int counterValue = preferences.getInt("PREF_KEY_IN_APP_RATING_DIALOG_COUNTER", 0);

            int ratingCount = getRatingCount();

            // A rating count of 0 always gives false and leaves the counter untouched.
            if (ratingCount == 0) {
                return false;
            }

            if (counterValue == ratingCount) {
                Logger.debug("shouldShowInAppRatingDialog - true - counter: " + counterValue);
                return true;
            } else {
                Logger.debug("shouldShowInAppRatingDialog - false - counter: " + counterValue);
                // A counter above the rating count (for example, after the count is lowered) is
                // not raised, so the result stays false until it is reset.
                if (counterValue < ratingCount) {
                    increaseInAppRatingCounter();
                }
            }
            return false;
        } else {
            return false;
        }
    }

    public void increaseInAppRatingCounter() {
        if (preferences != null) {
            final SharedPreferences.Editor editor = preferences.edit();

            // Reads the stored value and writes it back plus one. Because apply() updates the
            // in-memory value at once, consecutive calls each see the previous increment.
            final int newValue = preferences.getInt("PREF_KEY_IN_APP_RATING_DIALOG_COUNTER", 0) + 1;
            editor.putInt("PREF_KEY_IN_APP_RATING_DIALOG_COUNTER", newValue);
            editor.apply();

            Logger.debug("increaseInAppRatingCounter - new value: " + newValue);
        }
    }

    public void resetInAppRatingCounter() {
        Logger.debug("resetInAppRatingCounter");
        if (preferences != null) {
            final SharedPreferences.Editor editor = preferences.edit();
            // After a reset with a rating count of n, shouldShowInAppRating returns false n more
            // times and then returns true.
            editor.putInt("PREF_KEY_IN_APP_RATING_DIALOG_COUNTER", 0);
            editor.apply();
        }
    }

    public Boolean isBillingInApp() {
        return billing.isInApp();
    }

    public Boolean isBillingRestore() {
        return billing.isRestore();
    }

    /** An endpoint of the backend: the one host setting, then the path kept in the resources. */
    private String endpoint(int pathResId) {
        // Plain concatenation with no separator added, so a host "H" and a path "/p" give "H/p".
        // Either the host or the path resource has to carry the slash.
        return context.getString(R.string.api_host) + context.getString(pathResId);
    }

    public String getUserInfoEndpoint() {
        return endpoint(R.string.user_info_endpoint);
    }

    public String getItemsQueryEndpoint() {
        return endpoint(R.string.items_query_endpoint);
    }

    public String getSearchEndpoint() {
        return endpoint(R.string.search_endpoint);
    }

    public String getTransactionsEndpoint() {
        return endpoint(R.string.transactions_endpoint);
    }

    public String getSubscriptionsEndpoint() {
        return endpoint(R.string.subscriptions_endpoint);
    }

    public String getPurchaseValidationEndpoint() {
        return endpoint(R.string.purchase_validation_endpoint);
    }

    public String getPublicationEndpoint() {
        return endpoint(R.string.publication_endpoint);
    }

    public String getHomeContentEndpoint() {
        return endpoint(R.string.home_content_endpoint);
    }

    public String getIssueItemsEndpoint() {
        return endpoint(R.string.issue_items_endpoint);
    }

    public String getSignedRequestEndpoint() {
        return endpoint(R.string.signed_request_endpoint);
    }

    public String getEntitlementsEndpoint() {
        return endpoint(R.string.entitlements_endpoint);
    }

    public String getAccountEndpoint() {
        return endpoint(R.string.account_endpoint);
    }

    public String getLogoutEndpoint() {
        return endpoint(R.string.logout_endpoint);
    }

    public String getSsoLogoutEndpoint() {
        return endpoint(R.string.sso_logout_endpoint);
    }

    public String getDeleteAccountEndpoint() {
        return endpoint(R.string.delete_account_endpoint);
    }

    public String getUpdateAccountEndpoint() {
        return endpoint(R.string.update_account_endpoint);
    }

    public String getSilentLoginEndpoint() {
        return endpoint(R.string.silent_login_endpoint);
    }

    public String getSsoDataEndpoint() {
        return endpoint(R.string.sso_data_endpoint);
    }

    public String getPurchaseInfoEndpoint() {
        return endpoint(R.string.purchase_info_endpoint);
    }

    public String getRedeemCouponEndpoint() {
        return endpoint(R.string.redeem_coupon_endpoint);
    }

    public String getLibraryEndpoint() {
        return endpoint(R.string.library_endpoint);
    }

    public String getPurchasedSubscriptionsEndpoint() {
        return endpoint(R.string.purchased_subscriptions_endpoint);
    }

    public String getPurchasedLibraryEndpoint() {
        return endpoint(R.string.purchased_library_endpoint);
    }

    public String getGalleryEndpoint() {
        return endpoint(R.string.gallery_endpoint);
    }

    public String getCatalogEndpoint() {
        return endpoint(R.string.catalog_endpoint);
    }

    public String getProductEndpoint() {
        return endpoint(R.string.product_endpoint);
    }

    public String getStartupSetupEndpoint() {
        return endpoint(R.string.startup_setup_endpoint);
    }

    public String getConfigurationEndpoint() {
        return endpoint(R.string.configuration_endpoint);
    }

    public String getFeaturedContentEndpoint() {
        return endpoint(R.string.featured_content_endpoint);
    }

    public String getChannelEndpoint() {
        return endpoint(R.string.channel_endpoint);
    }

    public String getAuthEndpoint() {
        return endpoint(R.string.auth_endpoint);
    }

    public String getPurchaseEventEndpoint() {
        return endpoint(R.string.purchase_event_endpoint);
    }

    public String getModalEventEndpoint() {
        return endpoint(R.string.modal_event_endpoint);
    }

    public String getSupportEndpoint() {
        return endpoint(R.string.support_endpoint);
    }

    public String getFeedbackEndpoint() {
        return endpoint(R.string.feedback_endpoint);
    }

    public String getPageImageEndpoint() {
        return endpoint(R.string.page_image_endpoint);
    }

    public String getReadNewsEndpoint() {
        return endpoint(R.string.read_news_endpoint);
    }

    public String getMarkAllReadEndpoint() {
        return endpoint(R.string.mark_all_read_endpoint);
    }

    public String getPingEndpoint() {
        return endpoint(R.string.ping_endpoint);
    }

    public String getFeedsEndpoint() {
        return endpoint(R.string.feeds_endpoint);
    }

    public String getPublicationsEndpoint() {
        return endpoint(R.string.publications_endpoint);
    }

    public String getCategoriesEndpoint() {
        return endpoint(R.string.categories_endpoint);
    }

    public String getIssuesEndpoint() {
        return endpoint(R.string.issues_endpoint);
    }

    public String getIssueEndpoint() {
        return endpoint(R.string.issue_endpoint);
    }

    public String getCoverEndpoint() {
        return endpoint(R.string.cover_endpoint);
    }

    public String getMyIssuesEndpoint() {
        return endpoint(R.string.my_issues_endpoint);
    }

    public String getItemDetailEndpoint() {
        return endpoint(R.string.item_detail_endpoint);
    }

    public String getContentEndpoint() {
        return endpoint(R.string.content_endpoint);
    }

    public String getPublicationStatusEndpoint() {
        return endpoint(R.string.publication_status_endpoint);
    }

    public String getSessionEndpoint() {
        return endpoint(R.string.session_endpoint);
    }

    /** The entitlements url for a key: a format with one %s. */
    public String getEntitlementsByKeyFormat() {
        return endpoint(R.string.entitlements_by_key_format);
    }

    /** The featured articles section, with its list and article endpoints from the resources. */
    public FeaturedArticlesConfiguration getFeaturedArticlesConfig() {
        // Each call builds a new section from the current "featuredArticles" JSON and adds the two
        // endpoints, escaped by JSONObject.quote into JSON strings. The featuredArticles field
        // returned by getFeaturedArticles never gets these endpoints.
        FeaturedArticlesConfiguration config = new FeaturedArticlesConfiguration().setData(getStringForKey("featuredArticles"));
        config.mergeAll("{\"listEndpoint\":" + JSONObject.quote(endpoint(R.string.featured_articles_endpoint))
                + ",\"articleEndpoint\":" + JSONObject.quote(endpoint(R.string.featured_article_endpoint)) + "}");
        return config;
    }

    public String getUserId() {
        return platform.getStringForKey("userId");
    }

    /** Whether the backend's unpublished content is shown too ("newsstand": "includeUnpublished"). */
    public boolean includeUnpublished() {
        // Gives false when there is no newsstand section or when the key is missing or false.
        return newsstand != null && newsstand.getBooleanForKey("includeUnpublished");
    }

    /** Whether the session is opened without the embedded credentials ("platform" setting). */
    public boolean skipEmbeddedCredentials() {
        // Read from the platform section, which initSections builds only once.
        return platform.getBooleanForKey("skipEmbeddedCredentials");
    }

    /** The embedded credentials, encoded ("platform": "embeddedCredentials"). */
    public String getEmbeddedCredentials() {
        return platform.getStringForKey("embeddedCredentials");
    }

    public String getBundlesEndpoint() {
        return endpoint(R.string.bundles_endpoint);
    }

    public String getApplicationSearchEndpoint() {
        return endpoint(R.string.application_search_endpoint);
    }
}
