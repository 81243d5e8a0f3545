/*
 * Static setters that each store one dependency into the matching field of an SPApplication. A
 * caller builds the dependencies and then passes each one in. Nothing here checks for null or
 * enforces an order. A field keeps its earlier value until its setter runs, and a later call for
 * the same field replaces it.
 */
package com.ralsavia.paperlitsp;

import com.ralsavia.paperlitcore.core.RalsaviaCore;
import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitcore.domain.DomainCache;
import com.ralsavia.paperlitsp.session.SessionHandler;
import com.ralsavia.paperlitsp.internal.utils.cache.BitmapCache;
import com.ralsavia.paperlitcore.configuration.ReaderConfiguration;
import com.ralsavia.reader.analytics.RalsaviaAnalytics;
import com.ralsavia.reader.model.archive.IssuesArchive;
import com.ralsavia.reader.model.issuemodel.impl.IssueModel;
import com.ralsavia.reader.model.pagemodel.impl.PageModel;
import com.ralsavia.reader.model.archivemodel.impl.ArchiveModel;
import com.ralsavia.reader.model.issue.IssueStore;
import com.ralsavia.reader.util.AppUtils;
import com.ralsavia.reader.util.PaywallView;
import com.ralsavia.reader.util.tools.ReaderUtilities;

/**
 * Holds no state of its own, and every method writes straight to a field of the target. That works
 * only because SPApplication sits in this same package and these fields are not private.
 */
public final class SPApplicationInjector {

    /**
     * A null argument is stored as given, which clears the field rather than being rejected. The
     * same holds for every setter below.
     */
    public static void setReader(SPApplication target, ReaderConfiguration reader) {
        target.reader = reader;
    }
    public static void setReaderUtil(SPApplication target, ReaderUtilities readerUtil) {
        target.readerUtil = readerUtil;
    }
    public static void setIssueModel(SPApplication target, IssueModel issueModel) {
        target.issueModel = issueModel;
    }
    public static void setPageModel(SPApplication target, PageModel pageModel) {
        target.pageModel = pageModel;
    }
    public static void setArchiveModel(SPApplication target, ArchiveModel archiveModel) {
        target.archiveModel = archiveModel;
    }
    public static void setArchive(SPApplication target, IssuesArchive archive) {
        target.archive = archive;
    }
    public static void setUtils(SPApplication target, AppUtils utils) {
        target.utils = utils;
    }
    public static void setConfiguration(SPApplication target, RalsaviaConfiguration configuration) {
        target.configuration = configuration;
    }
    public static void setIssueStore(SPApplication target, IssueStore issueStore) {
        target.issueStore = issueStore;
    }
    public static void setPaywall(SPApplication target, PaywallView paywall) {
        target.paywall = paywall;
    }
    public static void setBitmapCache(SPApplication target, BitmapCache bitmapCache) {
        target.bitmapCache = bitmapCache;
    }
    public static void setDomainCache(SPApplication target, DomainCache domainCache) {
        target.domainCache = domainCache;
    }
    public static void setAnalytics(SPApplication target, RalsaviaAnalytics analytics) {
        target.analytics = analytics;
    }
    public static void setCore(SPApplication target, RalsaviaCore core) {
        target.core = core;
    }
    /**
     * Fields set here are plain assignments with no notification, so code that already read the
     * old value keeps using it.
     */
    public static void setSessionHandler(SPApplication target, SessionHandler sessionHandler) {
        target.sessionHandler = sessionHandler;
    }
}
