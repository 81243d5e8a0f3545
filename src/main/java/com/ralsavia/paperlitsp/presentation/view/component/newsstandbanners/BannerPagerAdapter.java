/*
 * Gives a pager many times as many pages as there are banners, each page a banner web view,
 * created on demand and destroyed when the pager drops it.
 */
package com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * The banners, repeated so that the pager can keep scrolling: page p shows banner p % n, stored
 * for offline use under its index.
 */
public class BannerPagerAdapter extends PagerAdapter {
    /**
     * With 3 urls the pager has 3000 pages, and page 1234 shows banner 1234 % 3 = 1.
     */
    private static final int LOOPS = 1000;

    private final Context context;
    private final ArrayList<String> urls;

    public BannerPagerAdapter(Context context, ArrayList<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size() * LOOPS;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison
        // suffices.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int banner = position % urls.size();
        NewsstandBannerWebView page = new NewsstandBannerWebView(context, urls.get(banner), banner);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page is removed from the pager and its web view destroyed, so dropped pages do not
        // pile up.
        container.removeView((View) object);
        ((WebView) object).destroy();
    }
}
