/*
 * Sets up the app once per process: onCreate records the instance, picks phone or tablet from the
 * is_phone boolean resource, builds the dependency injector with a configuration for that display
 * type, and injects this object. It then creates the application state from the display metrics,
 * the default display, and the injector's configuration and account domain.
 */
package com.ralsavia.paperlitsp;

import android.app.Application;
import android.view.WindowManager;

import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitcore.configuration.ReaderConfiguration;
import com.ralsavia.paperlitcore.core.RalsaviaCore;
import com.ralsavia.paperlitcore.domain.DomainCache;
import com.ralsavia.paperlitcore.identity.DeviceIdProvider;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.internal.utils.cache.BitmapCache;
import com.ralsavia.paperlitsp.session.SessionHandler;
import com.ralsavia.reader.ApplicationState;
import com.ralsavia.reader.analytics.RalsaviaAnalytics;
import com.ralsavia.reader.display.DisplayType;
import com.ralsavia.reader.model.archive.IssuesArchive;
import com.ralsavia.reader.model.archivemodel.impl.ArchiveModel;
import com.ralsavia.reader.model.issue.IssueStore;
import com.ralsavia.reader.model.issuemodel.impl.IssueModel;
import com.ralsavia.reader.model.pagemodel.impl.PageModel;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.PaywallView;
import com.ralsavia.reader.util.tools.ReaderUtilities;

/** The app: builds the object graph once at start and holds what the screens are filled from. */
public class SPApplication extends Application {

    /**
     * Null until onCreate runs, and getInstance returns it as it is, so callers such as
     * ColorResolver must not run before the app is created.
     */
    private static SPApplication instance;

    ReaderConfiguration reader;
    ReaderUtilities readerUtil;
    IssueModel issueModel;
    PageModel pageModel;
    ArchiveModel archiveModel;
    IssuesArchive archive;
    AppUtils utils;
    RalsaviaConfiguration configuration;
    IssueStore issueStore;
    PaywallView paywall;
    BitmapCache bitmapCache;
    DomainCache domainCache;
    RalsaviaAnalytics analytics;
    RalsaviaCore core;
    SessionHandler sessionHandler;

    public static SPApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so any step below that reaches getInstance already finds this object.
        instance = this;
        // True gives DISPLAY_PHONE and false gives DISPLAY_TABLET; the choice goes into the
        // configuration the injector is built with.
        DisplayType displayType = getResources().getBoolean(R.bool.is_phone)
                ? DisplayType.DISPLAY_PHONE : DisplayType.DISPLAY_TABLET;
        DeviceIdProvider.getInstance().init(this);
        // ApplicationState.create below reads getConfiguration and getAccountDomain from the
        // injector, so init has to come before it.
        DependencyInjector.init(this, new RalsaviaConfiguration(this, displayType));
        DependencyInjector.inject(this);
        ApplicationState.create(this, getResources().getDisplayMetrics(),
                ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay(),
                DependencyInjector.getConfiguration(), DependencyInjector.getAccountDomain());
    }
}
