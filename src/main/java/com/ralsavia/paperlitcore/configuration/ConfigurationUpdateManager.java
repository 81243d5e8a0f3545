/*
 * Refreshes the shared RalsaviaConfiguration on a background thread and then sets up live updates.
 * checkForConfigurationUpdates reads the "Ralsavia" preferences. It pushes any saved session token
 * into the ApiService, then fetches either the stored project's configuration or the default one,
 * and merges the result into the configuration. After the merge it registers a
 * ConfigurationNotifier listener, whose project updates re-run the bundle check on the same
 * executor. It then either starts FirebaseService with a stored URL or, when there is no URL,
 * broadcasts that the configuration has loaded. The single RalsaviaConfiguration given to the
 * constructor is the state that resolveProject, applyProject and applyBundleUpdate all write to.
 */
package com.ralsavia.paperlitcore.configuration;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.core.RalsaviaDomain;
import com.ralsavia.paperlitcore.domain.ConfigurationData;
import com.ralsavia.paperlitcore.events.ConfigurationNotifier;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.activity.PPSignInActivity;
import com.ralsavia.reader.domain.executor.ThreadExecutor;
import com.ralsavia.reader.domain.executor.EventsRegistry;
import com.ralsavia.reader.service.firebase.FirebaseService;
import com.ralsavia.reader.util.UrlUtils;
import com.ralsavia.reader.util.log.Logger;

public class ConfigurationUpdateManager {

    private ApiService projectApi;
    private RalsaviaDomain ralsaviaDomain;
    private final ThreadExecutor backgroundExecutor;
    private RalsaviaConfiguration configuration;
    private ThemeTinter themeTinter;
    private EventsRegistry eventsRegistry;

    public ConfigurationUpdateManager(
            final RalsaviaConfiguration configuration,
            final ApiService projectApi,
            final RalsaviaDomain ralsaviaDomain,
            final ThreadExecutor backgroundExecutor,
            final EventsRegistry eventsRegistry,
            final ThemeTinter themeTinter) {
        this.configuration = configuration;
        this.projectApi = projectApi;
        this.ralsaviaDomain = ralsaviaDomain;
        this.backgroundExecutor = backgroundExecutor;
        this.eventsRegistry = eventsRegistry;
        this.themeTinter = themeTinter;
    }

    /**
     * Returns at once, and all fetching and merging happen on backgroundExecutor. The context is
     * held by the Runnable and later by the notifier listener, so it stays referenced for as long
     * as those can run.
     */
    public void checkForConfigurationUpdates(final Context context) {
        Logger.debug("ConfigurationManager - checkForConfigurationUpdates()");
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Same preferences file as RalsaviaConfiguration, which is where projectId,
                // bundleId and the Firebase URL are read from.
                SharedPreferences preferences = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
                // Runs before resolveProject so that the token is already set on projectApi when
                // the configuration is fetched.
                syncSessionToken(preferences);
                ConfigurationData project = resolveProject(preferences);
                applyProject(project, preferences, context);
            }
        });
    }

    /**
     * A missing or empty token (the default is "") leaves the ApiService's current token as it
     * was.
     */
    private void syncSessionToken(SharedPreferences preferences) {
        String sessionToken = preferences.getString(PPSignInActivity.SESSION_TOKEN_KEY, "");
        if (!StringUtils.isEmpty(sessionToken)) {
            projectApi.forceAuthToken(sessionToken);
        }
    }

    /**
     * The branch uses contains(), so a stored projectId that is empty still takes the first branch
     * and fetches with "". With the key present, the domain is prepared and the project and bundle
     * ids are copied into the configuration before the fetch. Without it, the default
     * configuration is fetched and the configuration's ids are left untouched.
     */
    private ConfigurationData resolveProject(SharedPreferences preferences) {
        ConfigurationData project;
        if (preferences.contains("projectId")) {
            ralsaviaDomain.prepare();
            String prjId = preferences.getString("projectId", "");
            configuration.setProjectId(prjId);
            String bundleId = readBundleId(preferences);
            configuration.setBundleId(bundleId);
            Logger.debug("checkForConfigurationUpdates - projectId found in preferences: prjId=" + prjId + " and bundleId=" + bundleId);
            project = projectApi.fetchConfiguration(prjId);
        } else {
            Logger.debug("checkForConfigurationUpdates - projectId not found in preferences");
            project = projectApi.fetchDefaultConfiguration();
        }
        return project;
    }

    /**
     * Stores the result of hasBundleChanged for the announced and current bundle ids as the
     * configuration-loaded flag. Any exception is printed and swallowed, and the flag then keeps
     * its previous value.
     */
    private void applyBundleUpdate(Context context, SharedPreferences preferences, String newBundleId) {
        try {
            String currentBundleId = resolveBundleId(context, preferences);
            boolean bundleChanged = projectApi.hasBundleChanged(newBundleId, currentBundleId);
            configuration.setConfigurationLoaded(bundleChanged);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With the platform enabled, the current bundle id is the one saved in preferences (the one
     * resolveProject copies). Otherwise it is the build-time string resource.
     */
    private String resolveBundleId(Context context, SharedPreferences preferences) {
        return configuration.isPlatformEnabled() ? readBundleId(preferences) : readDefaultBundleId(context);
    }

    private String readBundleId(SharedPreferences preferences) {
        return preferences.getString("bundleId", "");
    }

    private String readDefaultBundleId(Context context) {
        return context.getResources().getString(R.string.ralsavia_bundle_id);
    }

    /**
     * The merge comes first, so the listener and the broadcast in listenForUpdates only happen
     * once the fetched settings are in the configuration.
     */
    private void applyProject(ConfigurationData settingsObject, SharedPreferences preferences, Context context) {
        configuration.mergeConfiguration(settingsObject);
        listenForUpdates(context, preferences);
    }

    /**
     * Each call adds another listener to the ConfigurationNotifier singleton, and no listener is
     * removed here.
     */
    private void listenForUpdates(final Context context, final SharedPreferences preferences) {
        ConfigurationNotifier.getInstance().addListener(new ConfigurationNotifier.ConfigurationListener() {

            @Override
            public void onProjectUpdated(final String bundleId) {
                // Moves the bundle check onto backgroundExecutor so it does not run on the
                // notifier's calling thread.
                backgroundExecutor.execute(() -> updateProject(context, preferences, bundleId));
            }

            @Override
            public void onBundleUpdated(boolean showPushDialog, String bundleId, String projectId) {

            }
        });

        // With a stored URL, the update receiver is registered and the service started. With none
        // (the default is ""), the "SPApplication.configurationLoaded" local broadcast is sent at
        // once instead.
        String firebaseUrl = preferences.getString("FirebaseService.firebaseUrl", "");
        if (!StringUtils.isEmpty(firebaseUrl)) {
            startFirebaseService(context, firebaseUrl);
        } else {
            Intent configurationLoaded = new Intent("SPApplication.configurationLoaded");
            LocalBroadcastManager messenger = LocalBroadcastManager.getInstance(context);
            messenger.sendBroadcast(configurationLoaded);
        }
    }

    private void updateProject(Context context, SharedPreferences preferences, String bundleId) {
        applyBundleUpdate(context, preferences, bundleId);
    }

    private void startFirebaseService(Context context, String firebaseUrl) {
        // The receiver is registered before the service starts, so a
        // "FirebaseService.configurationUpdate" broadcast the service sends early still has a
        // listener.
        registerUpdateReceiver(context);
        startUpdateService(context, firebaseUrl);
    }

    private void registerUpdateReceiver(Context context) {
        LocalBroadcastManager messenger = LocalBroadcastManager.getInstance(context);
        ConfigurationReceiver receiver = new ConfigurationReceiver(messenger, configuration, themeTinter);
        messenger.registerReceiver(receiver, new IntentFilter("FirebaseService.configurationUpdate"));
    }

    private void startUpdateService(Context context, String firebaseUrl) {
        Intent intent = new Intent(context, FirebaseService.class);
        // The stored URL is passed through UrlUtils.normalize and reaches the service as the
        // intent's data Uri.
        intent.setData(Uri.parse(UrlUtils.normalize(firebaseUrl)));
        context.startService(intent);
    }

    /**
     * Uses the same platform flag that resolveBundleId uses to pick its bundle id source.
     */
    public boolean isBundleConfigured() {
        return configuration.isPlatformEnabled();
    }
}
