package com.ralsavia.paperlitcore.webview.client;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsavia.reader.util.log.Logger;

/**
 * Loads its page's own URL in the web view and hands any other URL the page goes to (a tapped
 * link) to the listener instead.
 */
public class LinkWebViewClient extends WebViewClient {

    /** Told of each link tapped in the page. */
    public interface OnLinkClickListener {
        void onLinkClicked(String url);
    }

    private final String pageUrl;
    private final OnLinkClickListener listener;
    private final String tag;

    /** context, progress and webView are the page's (the banners give no progress view); tag
     * names the page in the log. */
    public LinkWebViewClient(Context context, View progress, WebView webView, String pageUrl,
                             OnLinkClickListener listener, String tag) {
        this.pageUrl = pageUrl;
        this.listener = listener;
        this.tag = tag;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the web view load the URL. The match is exact, so the page URL with
        // a fragment or an extra slash goes to the listener; null is left to the web view.
        if (url == null || url.equals(pageUrl)) {
            return false;
        }
        Logger.info(tag + ": link " + url);
        listener.onLinkClicked(url);
        // Returning true keeps the web view on its page, and the listener decides what to open.
        return true;
    }
}
