/*
 * Robolectric tests check the newsstand's ad banners. A NewsstandBannersContainer is built from a
 * RalsaviaConfiguration, a BannerPager pages through banner WebViews with an AutoScroller, and
 * each banner's WebViewClient handles tapped links. The first test goes through the home's
 * newsstand tab; the others build the container or pager directly on the home started in setup.
 * The settings helper writes a saved configuration into shared preferences and builds a fresh
 * RalsaviaConfiguration from it. Each updateBanners call therefore sees only the advertising
 * section just written.
 */
package com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.StandInSession;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.display.DisplayType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/** The newsstand's ad banners, from the settings' advertising section. */
@RunWith(RobolectricTestRunner.class)
public class NewsstandBannersTest {

    /**
     * Base of the banner URLs; tests append "1.html" or "2.html" to it.
     */
    private static final String BANNER = "http://ads.localhost:8765/web/banner";
    private BackendStandIn backend;
    private PPNativeHomeActivity home;

    @Before
    public void start() throws Exception {
        backend = BackendStandIn.start();
        StandInSession.bindBillingService();
        home = Robolectric.buildActivity(PPNativeHomeActivity.class).setup().get();
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void newsstandShowsTheSettingsBannersScrollingOnAndATappedLinkOpensTheBrowser() throws Exception {
        // The bottom navigation item with id 1 opens the newsstand tab.
        home.findViewById(R.id.bottom_navigation).findViewById(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NewsstandBannersContainer container = home.findViewById(R.id.newsstand_banners);
        assertEquals(View.VISIBLE, container.getVisibility());
        BannerPager pager = (BannerPager) container.getChildAt(0);
        // The middle of the pages, at the first banner.
        assertEquals(2000, pager.getAdapter().getCount());
        assertEquals(1000, pager.getCurrentItem());
        // The pager keeps neighbouring pages of page 1000 attached, so its children carry both
        // banner URLs.
        HashSet<String> urls = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) urls.add(((WebView) pager.getChildAt(i)).getUrl());
        assertEquals(new HashSet<>(Arrays.asList(BANNER + "1.html", BANNER + "2.html")), urls);

        // Advancing the main looper's clock by one AutoScroller interval moves the pager on by
        // exactly one page, from 1000 to 1001.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AutoScroller.INTERVAL_MS));
        assertEquals(1001, pager.getCurrentItem());

        WebView banner = (WebView) pager.getChildAt(0);
        WebViewClient client = shadowOf(banner).getWebViewClient();
        // A load of the banner's own URL stays in the WebView (false). Any other link returns true
        // and is passed to an ACTION_VIEW intent started from the home.
        assertFalse(client.shouldOverrideUrlLoading(banner, banner.getUrl()));
        assertTrue(client.shouldOverrideUrlLoading(banner, "https://www.example.com/every-device"));
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/every-device", browser.getDataString());
    }

    @Test
    public void twoUrlsPageOneIsASingleBannerOffHidesAndEachUpdateReplacesTheBanners() {
        NewsstandBannersContainer container = new NewsstandBannersContainer(home, null);
        // With advertising enabled and no newsstandBanners section, the URLs come from the shipped
        // settings and are shown in a BannerPager. Calling updateBanners twice still leaves one
        // child, so each update replaces the old banners instead of adding to them.
        container.updateBanners(settings("{\"enabled\":true}"));
        container.updateBanners(settings("{\"enabled\":true}"));
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof BannerPager);
        assertEquals(View.VISIBLE, container.getVisibility());

        // A single customer URL is shown as one NewsstandBannerWebView rather than a pager.
        container.updateBanners(settings("{\"enabled\":true,\"newsstandBanners\":{\"customerUrls\":[\"" + BANNER + "1.html\"]}}"));
        assertEquals(1, container.getChildCount());
        assertEquals(BANNER + "1.html", ((NewsstandBannerWebView) container.getChildAt(0)).getUrl());

        // Disabling advertising hides the whole container.
        container.updateBanners(settings("{\"enabled\":false}"));
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void touchingStopsTheAutoScrollUntilReleased() {
        BannerPager pager = new BannerPager(home);
        // With two banners the pager starts at page 1000, as in the tab test.
        pager.setBanners(new ArrayList<>(Arrays.asList(BANNER + "1.html", BANNER + "2.html")));
        // Set as the content view so the pager is attached and can receive the touch events.
        home.setContentView(pager);
        long now = SystemClock.uptimeMillis();
        // A down event with no matching up holds the pager: three full intervals pass and it stays
        // at page 1000.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3 * AutoScroller.INTERVAL_MS));
        assertEquals(1000, pager.getCurrentItem());

        // The up event resumes the auto scroll, so one more interval moves the pager to page 1001.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AutoScroller.INTERVAL_MS));
        assertEquals(1001, pager.getCurrentItem());
    }

    /** The settings with an advertising section saved over the shipped one, as a configuration update saves it. */
    private RalsaviaConfiguration settings(String advertising) {
        // commit writes synchronously, so the configuration built on the next line reads the value
        // just stored.
        home.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE).edit()
                .putString("SPConfiguration.savedConfiguration", "{\"advertising\":" + advertising + "}").commit();
        return new RalsaviaConfiguration(home.getApplicationContext(), DisplayType.DISPLAY_PHONE);
    }
}
