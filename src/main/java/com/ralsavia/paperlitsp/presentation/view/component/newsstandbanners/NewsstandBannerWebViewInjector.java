package com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners;

import com.ralsavia.reader.analytics.RalsaviaAnalytics;

/**
 * Static setter for analytics, which the banner's tracking needs.
 */
public final class NewsstandBannerWebViewInjector {
    /**
     * Sets the banner's field directly; it stays unset until this is called.
     */
    public static void setAnalytics(NewsstandBannerWebView instance, RalsaviaAnalytics analytics) {
        instance.analytics = analytics;
    }
}
