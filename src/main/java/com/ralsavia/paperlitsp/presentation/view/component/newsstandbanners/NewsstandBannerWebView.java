/*
 * A WebView that shows one banner page and can show it offline. At construction it picks one of
 * three cases. Online, it records the url under the cache key and loads it normally. Offline with
 * that same url recorded, it loads it from the WebView cache. Offline with no matching record, it
 * loads an empty url. In the first two cases, link taps open in the device browser and focus
 * changes are reported to analytics as the start and end of a view.
 */
package com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitcore.webview.client.LinkWebViewClient;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.reader.analytics.RalsaviaAnalytics;
import com.ralsavia.reader.util.NetworkChecker;
import com.ralsavia.reader.util.UrlUtils;

public class NewsstandBannerWebView extends WebView {
    RalsaviaAnalytics analytics;

    private String url = "";
    /**
     * The two-argument constructor uses key 0, so all views built that way share one record.
     */
    private int cacheKey = 0;

    public NewsstandBannerWebView(Context context, String url) {
        this(context, url, 0);
    }

    public NewsstandBannerWebView(Context context, String url, int cacheKey) {
        super(context);
        this.url = UrlUtils.normalize(url);
        this.cacheKey = cacheKey;
        setup();
    }

    private void setup() {
        // Runs before the listeners that read the analytics field are set.
        DependencyInjector.inject(this);

        boolean connected = isConnected();
        configureSettings(connected);

        setLayerType(LAYER_TYPE_SOFTWARE, null);

        boolean cached = isUrlCached(cacheKey, url);

        // Offline with no record of this exact url there is nothing to show, so no client or focus
        // listener is set.
        if (!connected && !cached) {
            loadUrl("");
        } else {
            // The record is written only when online, so it names the last url loaded with a
            // connection under this key.
            if (connected) saveCachedUrl(cacheKey, url);
            setWebViewClient(new LinkWebViewClient(this.getContext(), null, this, this.url, new ExternalLinkHandler(getContext()), "NewsstandBannerWebView"));
            setupFocusListener();
            loadUrl(this.url);
        }
    }

    private void configureSettings(boolean connected) {
        // Online the page loads as usual and stays in the WebView's cache (the app cache is gone
        // from today's WebView); offline it is shown from that cache.
        getSettings().setCacheMode(connected ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);
        getSettings().setDomStorageEnabled(true);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(true);
    }

    private void setupFocusListener() {
        setOnFocusChangeListener((v, hasFocus) -> trackFocus(v, hasFocus));
    }

    private void trackFocus(View v, boolean hasFocus) {
        if (hasFocus) {
            analytics.trackViewStart("newsstandBanner", url);
        } else {
            analytics.trackViewEnd("newsstandBanner", url);
        }
    }

    private boolean isConnected() {
        NetworkChecker gnuConnectionDetect = new NetworkChecker();
        return gnuConnectionDetect.isConnected(getContext());
    }

    private boolean isUrlCached(int cacheKey, String url) {
        SharedPreferences prefs = getContext().getSharedPreferences("NewsstandBannersPagerAdapter.cachedUrls", Context.MODE_PRIVATE);
        String cached = prefs.getString(String.valueOf(cacheKey), null);
        // A missing record, an empty one, or one naming another url all count as not cached. For
        // example, key 0 holding page A when page B is requested.
        return !StringUtils.isEmpty(cached) && cached.equals(url);
    }

    private void saveCachedUrl(int cacheKey, String url) {
        // Same file as isUrlCached; each entry's key is the cache key as a decimal string.
        SharedPreferences prefs = getContext().getSharedPreferences("NewsstandBannersPagerAdapter.cachedUrls", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(String.valueOf(cacheKey), url);
        edit.apply();
    }

    /**
     * The LinkWebViewClient's link listener: each reported link is first tracked, then opened with
     * an ACTION_VIEW intent.
     */
    private class ExternalLinkHandler implements LinkWebViewClient.OnLinkClickListener {

        private final Context context;

        private ExternalLinkHandler(Context context) {
            this.context = context;
        }

        @Override
        public void onLinkClicked(String url) {
            // Here url is the clicked link, which shadows the banner's own url field.
            analytics.trackLinkClick("newsstandBanner", url);
            openInBrowser(url);
        }

        private void openInBrowser(String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        }
    }
}
