/*
 * Sends the user back to the splash screen on request and reacts to remote configuration loads.
 * requestRedirect sets a flag, and the next start performs the redirect only if AppStateChecker
 * allows a restart. The flag is cleared before launching, so each request fires at most once.
 * loadConfiguration registers a listener with the shared ConfigurationLoader and then starts the
 * load. When the platform is enabled, both listener paths do nothing.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitcore.remote.config.ConfigurationListener;
import com.ralsavia.paperlitcore.remote.config.ConfigurationLoader;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.paperlitsp.tasks.ArchivedIssuesUpdater;
import com.ralsavia.reader.navigation.DigiContentNavigator;
import com.ralsavia.reader.util.AppStateChecker;

/**
 * Handles the startup of the application.
 */
public class StartupHandler implements Presenter {
    
    private ConfigurationLoader configLoader;
    /**
     * Starts false, so start does nothing until requestRedirect is called.
     */
    private boolean redirectPending;
    private Context context;
    private RalsaviaConfiguration configuration;
    private DigiContentNavigator navigator;

    public StartupHandler(Context context, RalsaviaConfiguration configuration, DigiContentNavigator navigator) {
        this.configLoader = ConfigurationLoader.getInstance();
        this.context = context;
        this.configuration = configuration;
        this.navigator = navigator;
        clearRedirect();
    }

    @Override
    public void start(Context context) {
        if (redirectPending && new AppStateChecker().canRestart(context)) {
            redirectToSplash(context);
        }
    }

    @Override
    public void stop() {

    }

    @Override
    public void release() {

    }

    private void redirectToSplash(Context context) {
        clearRedirect();
        Intent intent = new Intent(context, SPSplashScreenActivity.class);
        // NEW_TASK is needed when the context is not an Activity. When the context is an Activity,
        // it is finished right after the launch.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public void requestRedirect() {
        redirectPending = true;
    }

    private void clearRedirect() {
        redirectPending = false;
    }

    public void loadConfiguration(final Activity activity) {
        // Registration uses the context given to the constructor, while the load below uses the
        // activity's application context.
        configLoader.register(context, new ConfigurationListener() {

            @Override
            public void onLoaded(String configurationJson) {
                if (configuration.isPlatformEnabled()) {
                    return;
                }
                // The stored flag makes the archived issues update run on the first load only;
                // later loads skip it.
                if (needsArchivedIssuesUpdate(activity)) {
                    new ArchivedIssuesUpdater().update();
                    markArchivedIssuesUpdated(activity);
                }
            }

            @Override
            public void onUpdated(String configurationJson) {
                if (configuration.isPlatformEnabled()) {
                    return;
                }
                // The navigator is refreshed when at least one of billing purchase, restore or
                // startup is enabled.
                if (needsConfigRefresh()) {
                    navigator.refresh();
                }
            }
        });

        configLoader.load(activity.getApplicationContext());
    }

    private void markArchivedIssuesUpdated(Activity activity) {
        // getPreferences is scoped to the activity's class, so the flag is stored per activity
        // class, not for the whole app.
        SharedPreferences sPref = activity.getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean("ARCHIVED_ISSUES_UPDATED", true);
        editor.apply();
    }

    private boolean needsArchivedIssuesUpdate(Activity activity) {
        SharedPreferences sPref = activity.getPreferences(Activity.MODE_PRIVATE);
        return !sPref.getBoolean("ARCHIVED_ISSUES_UPDATED", false);
    }

    private boolean needsConfigRefresh() {
        return (this.configuration.isBillingPurchaseEnabled() ||
                this.configuration.isRestoreEnabled() ||
                this.configuration.isStartupEnabled());
    }
}
