/*
 * Shows the newsstand banners from the app configuration and replaces them on each update. With
 * advertising off the container is hidden. With more than one url it shows a swiping BannerPager;
 * otherwise it shows a single NewsstandBannerWebView for the first url.
 */
package com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;

import java.util.ArrayList;

public class NewsstandBannersContainer extends FrameLayout {
    public NewsstandBannersContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call replaces the banners shown.
     */
    public void updateBanners(RalsaviaConfiguration appConfiguration) {
        removeAllViews();
        if (appConfiguration.isAdvertisingEnabled()) {
            ArrayList<String> interstitialList = appConfiguration.getNewsstandBannerUrls();
            // A single url goes to the web view. An empty list reaches get(0), which throws, so
            // enabled advertising needs at least one url.
            if (interstitialList.size() > 1) {
                BannerPager pager = new BannerPager(getContext());
                pager.setBanners(interstitialList);
                addView(pager);
            } else {
                NewsstandBannerWebView webView = new NewsstandBannerWebView(getContext(), interstitialList.get(0));
                addView(webView);
            }
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
