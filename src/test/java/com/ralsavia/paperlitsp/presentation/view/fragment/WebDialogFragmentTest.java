/*
 * Tests the web content dialog that opens over the home activity, run under Robolectric against a
 * backend started before each test and stopped after it. Setup starts the splash activity and
 * builds the home from the intent the splash launched. Each test opens content, either directly
 * through openWebContent or through DigiContentNavigator, then waits until the dialog and its view
 * exist. It then inspects the WebView's shadow: the URL loaded, the JavaScript bridge registered,
 * and the javascript: URLs the fragment loads once the page finishes. Robolectric's WebView runs
 * no script, so the tests fire page completion by calling the client's onPageFinished themselves.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.StandInSession;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.reader.navigation.DigiContentNavigator;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.BackendStandIn;

/** Web content over the home, with the stand-in's page (also the settings' feed page). */
@RunWith(RobolectricTestRunner.class)
public class WebDialogFragmentTest {

    /**
     * The first test reads this page over real HTTP, so the backend started in setup must already
     * be listening on this port.
     */
    private static final String PAGE = "http://localhost:8765/web/template.html";

    private BackendStandIn backend;
    private PPNativeHomeActivity home;

    @Before
    public void startTheApp() throws Exception {
        backend = BackendStandIn.start();
        // Called before any activity is built, so it is in place when the splash and home start.
        StandInSession.bindBillingService();
        Activity splash = Robolectric.buildActivity(SPSplashScreenActivity.class).setup().get();
        // The home is built from the exact intent the splash started, so it receives whatever
        // extras the splash passes on.
        home = Robolectric.buildActivity(PPNativeHomeActivity.class, shadowOf(splash).getNextStartedActivity())
                .setup().get();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void pageLoadsJoinedToTheBridgeAndItsCallIsTracked() throws Exception {
        // The offline test passes the two boolean flags the other way round and expects a
        // cache-first load.
        home.openWebContent(PAGE, true, false, null, null);
        WebView web = webView();
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView runs no script: the page's first bridge call is made as its script makes it.
        String html = new String(new URL(PAGE).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // A call written as <interface>.name('arg') puts name in group 1 and arg in group 2.
        // find() takes the first call in source order, and an argument containing a quote does not
        // match.
        Matcher call = Pattern.compile("NewsstandWebJSInterface\\.(\\w+)\\('([^']*)'\\)").matcher(html);
        assertTrue(call.find());
        // getMethod finds only a public method taking one String and throws NoSuchMethodException
        // otherwise. The annotation check matters because the WebView exposes to script only
        // methods that carry @JavascriptInterface.
        Object bridge = shadowOf(web).getJavascriptInterface(WebDialogFragment.BRIDGE);
        Method method = bridge.getClass().getMethod(call.group(1), String.class);
        assertTrue(method.isAnnotationPresent(JavascriptInterface.class));
        method.invoke(bridge, call.group(2));
        // The bridge call is checked through its log entry under the "Ralsavia" tag, read back as
        // the newest entry.
        assertEquals("Analytics impression: adv-1 Spring offer at 2", lastLog());

        AtomicBoolean dismissed = new AtomicBoolean();
        // The receiver is registered before the close click, so the dismiss broadcast cannot be
        // sent before anyone listens for it.
        LocalBroadcastManager.getInstance(home).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dismissed.set(true);
            }
        }, new IntentFilter("WebDialogFragment.onDismiss"));
        screen().getView().findViewById(R.id.web_content_close).performClick();
        // Waits for the broadcast itself, since the fragment is removed by a transaction that runs
        // later on the main looper.
        StandInSession.idleUntil(dismissed::get);
        assertNull(screen());
    }

    @Test
    public void feedFromTheBackendIsHandedToItsPageOnceLoaded() throws Exception {
        new DigiContentNavigator().openFeed(home, 1, DependencyInjector.getApiService().fetchFeeds("1"));
        WebView web = webView();
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        // Stands in for the page finishing. The fragment answers by loading a javascript: URL that
        // calls loadFeedFromNative with the feed.
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
        StandInSession.idleUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript: loadFeedFromNative('"));
        // The greedy prefix backtracks to the last "('", so only the quoted payload is kept; for
        // example javascript: loadFeedFromNative('abc=') becomes abc=.
        String data = shadowOf(web).getLastLoadedUrl().replaceAll(".*\\('(.*)'\\)", "$1");
        // The payload is Base64 of the feed's UTF-8 JSON; Base64.DEFAULT also accepts the line
        // breaks a default encoder inserts.
        JSONObject feed = new JSONObject(new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8));
        assertEquals("Today", feed.getString("title"));
    }

    @Test
    public void offlineThePageComesFromCacheAndIsToldSo() throws Exception {
        // With no active network info, the app finds no connection when it opens the content.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.openWebContent(PAGE, false, true, null, null);
        WebView web = webView();
        // The cache mode is already set when the dialog's view exists, before any page load
        // completes.
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, web.getSettings().getCacheMode());
        shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
        // Only after onPageFinished does the fragment tell the page it is offline.
        StandInSession.idleUntil(() -> "javascript: appIsOffline()".equals(shadowOf(web).getLastLoadedUrl()));
    }

    private WebDialogFragment screen() {
        // Returns null while the fragment is not added under its tag.
        return (WebDialogFragment) home.getSupportFragmentManager().findFragmentByTag(WebDialogFragment.TAG);
    }

    private WebView webView() throws InterruptedException {
        // Both checks are needed: the fragment is added by a later transaction, and its view is
        // created after that.
        StandInSession.idleUntil(() -> screen() != null && screen().getView() != null);
        return screen().getView().findViewById(R.id.web_content_view);
    }

    private static String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Ralsavia");
        // Throws if nothing was logged under the tag, because index size - 1 is then -1.
        return logs.get(logs.size() - 1).msg;
    }
}
