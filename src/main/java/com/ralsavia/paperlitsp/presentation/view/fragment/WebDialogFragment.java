package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.WebJsInterface;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.navigation.DeepLinkResolver;
import com.ralsavia.reader.util.NetworkChecker;

/**
 * Web content: a page in a WebView over the whole screen, with the app's JS bridge
 * ({@link WebJsInterface}) joined to it. It can hand the page an article, a feed or a media item
 * (Base64 JSON) once loaded; offline, the page comes from the WebView's cache and is told so.
 * Its dismissal is broadcast as "WebDialogFragment.onDismiss".
 */
public class WebDialogFragment extends DialogFragment {

    public static final String TAG = "WebDialogFragment";
    /** The preferences the pages keep their JSON cache in. */
    public static final String PREFS = "web_template_prefs";
    /** The name the pages call the bridge by. */
    public static final String BRIDGE = "NewsstandWebJSInterface";
    public static final String LOAD_ARTICLE = "article";
    public static final String LOAD_FEED = "feed";
    public static final String LOAD_MEDIA = "media";

    private WebJsInterface bridge;
    private boolean pageLoaded;

    /**
     * @param load what the page is handed once loaded (LOAD_ARTICLE, LOAD_FEED, LOAD_MEDIA), or null
     * @param data that content, as Base64 JSON
     */
    public static WebDialogFragment newInstance(String url, boolean closeButtonEnabled, boolean disableBackButton,
                                                String load, String data) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("closeButtonEnabled", closeButtonEnabled);
        args.putString("load", load);
        args.putString("data", data);
        WebDialogFragment fragment = new WebDialogFragment();
        fragment.setArguments(args);
        // When this is false, back and touches outside do not dismiss. Only the close button or
        // dismiss() do.
        fragment.setCancelable(!disableBackButton);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This gives a full-screen dialog with no title bar.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_content, container, false);
        Bundle args = requireArguments();
        View close = view.findViewById(R.id.web_content_close);
        close.setVisibility(args.getBoolean("closeButtonEnabled") ? View.VISIBLE : View.GONE);
        close.setOnClickListener(v -> dismiss());

        WebView webView = view.findViewById(R.id.web_content_view);
        // Connectivity is checked once, when the view is made. The cache mode and the offline
        // notice stay fixed after that.
        boolean online = new NetworkChecker().isConnected(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Offline, cached copies are used even if stale, and the network is tried only when
        // nothing is cached.
        webView.getSettings().setCacheMode(online ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);
        bridge = new WebJsInterface(requireContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE), webView);
        // The bridge is added before loadUrl, so the first page loaded can already call it.
        webView.addJavascriptInterface(bridge, BRIDGE);
        webView.setWebViewClient(new WebViewClient() {
            // This returns false for other URLs, or if open() fails, and then the WebView loads
            // the URL itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView page, String url) {
                // The page's ralsavia:// links run in the app.
                return url.startsWith(DeepLinkResolver.SCHEME + ":") && DeepLinkResolver.open(requireActivity(), url);
            }

            @Override
            public void onPageFinished(WebView page, String url) {
                // Once: the bridge's own "javascript:" calls must not hand the content again.
                if (!pageLoaded) {
                    pageLoaded = true;
                    onPageLoaded(online, args.getString("load"), args.getString("data"));
                }
            }
        });
        webView.loadUrl(args.getString("url"));
        return view;
    }

    private void onPageLoaded(boolean online, String load, String data) {
        // The offline notice reaches the page before any content.
        if (!online) {
            bridge.notifyOffline();
        }
        // A null or unknown load hands the page nothing.
        if (LOAD_ARTICLE.equals(load)) {
            bridge.loadArticle(data);
        } else if (LOAD_FEED.equals(load)) {
            bridge.loadFeed(data);
        } else if (LOAD_MEDIA.equals(load)) {
            bridge.loadMedia(data);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This is sent on every dismissal: close button, back, or a dismiss() call.
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(new Intent("WebDialogFragment.onDismiss"));
    }
}
