/*
 * Checks deep links end to end: the app is started through the splash, optionally with an
 * ACTION_VIEW link, and the home it forwards to is kept. Links are then opened or resolved through
 * DeepLinkResolver. Each outcome is checked through the fragment in the home container, a dialog
 * fragment found by tag, the next started activity or text shown in the window. Setup clears the
 * process-wide LocalBroadcastManager, starts the backend and binds the billing service. The
 * helpers find fragments, read the page the reader was started at, and search the view tree for
 * text to find it or click it.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.StandInSession;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.paperlitsp.presentation.view.fragment.MyIssuesFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.menuaccount.MenuAccountFragment;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallDialogFragment;
import com.ralsavia.reader.util.PageLocator;
import com.ralsavia.readers.ReaderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubs.server.BackendStandIn;

/** Deep links: from the app's start, menu rows and pages, to the screens and commands they name. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /**
     * Used both percent-encoded inside a link and on its own as a plain link.
     */
    private static final String PAGE = "http://localhost:8765/web/credits.html";

    private BackendStandIn backend;
    private PPNativeHomeActivity home;

    @Before
    public void startTheApp() throws Exception {
        // Cleared before anything else runs, so home screens left over from earlier tests cannot
        // react to this test's broadcasts.
        StandInSession.freshBroadcasts();
        backend = BackendStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        // Registers the billing service binder, as StandInSession.bindBillingService does.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BillingSPService.class),
                Robolectric.buildService(BillingSPService.class).create().get().onBind(null));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void linkTheAppStartsWithReachesItsScreen() throws Exception {
        // The link arrives as the start intent's data and is passed on from the splash to the
        // home.
        start("ralsavia://OPENMENUACCOUNT");
        StandInSession.idleUntil(() -> screen() instanceof MenuAccountFragment);
    }

    @Test
    public void menuRowsAndLinksOpenTheirScreens() throws Exception {
        start(null);
        // Waits until the repository holds the publication, so the links below act on loaded data.
        StandInSession.idleUntil(() -> DependencyInjector.getDataRepository().getPublication() != null);
        // A lower-case host is resolved here, just as the upper-case ones below.
        DeepLinkResolver.open(home, "ralsavia://openmyissues");
        StandInSession.idleUntil(() -> screen() instanceof MyIssuesFragment);
        DeepLinkResolver.open(home, "ralsavia://OPENARCHIVE");
        StandInSession.idleUntil(() -> screen() instanceof NewstandTabbedContainerFragment);
        DeepLinkResolver.open(home, "ralsavia://OPENMENUACCOUNT");
        // The view must exist too, or the click below would find no row to press.
        StandInSession.idleUntil(() -> screen() instanceof MenuAccountFragment && screen().getView() != null);
        // The menu's restore row: overlay, the store's answer, then the message.
        click(home.getString(R.string.sp_restore_purchases));
        // Success shows only once this message appears in the window.
        StandInSession.idleUntil(() -> shown(home.getString(R.string.sp_restore_completed_message)));
    }

    @Test
    public void readLinkOpensAnOwnedIssueAtItsPageWhichTheLastIssueLinkResumes() throws Exception {
        // Logged in first, so issue 1013 counts as owned and opens in the reader.
        StandInSession.logIn(DependencyInjector.getApiService(), "anna@example.com", "secret1");
        start(null);
        StandInSession.idleUntil(() -> DependencyInjector.getDataRepository().getPublication() != null);
        DeepLinkResolver.open(home, "ralsavia://READ/101/1013/2");
        // The link's last segment is 2; the reader is started at page 3, and PageLocator has
        // stored 2 for issue 1013 of publication 101.
        assertEquals(3, readerPage());
        assertEquals(2, new PageLocator().findPage("1013", "101"));
        DeepLinkResolver.open(home, "ralsavia://OPENLASTISSUE");
        // The last-issue link resumes at the same page 3.
        assertEquals(3, readerPage());
        // The latest issue, 1001, is not hers: its paywall, no reader.
        DeepLinkResolver.open(home, "ralsavia://OPENLATESTISSUE");
        StandInSession.idleUntil(() -> paywall() != null);
        // The paywall offers the single-issue product, and no reader was started.
        assertEquals("ralsavia.issue.single", paywall().getModel().getProductId());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void loginLinkLogsTheUserIn() throws Exception {
        start(null);
        // The login type and the credentials travel as query parameters.
        DeepLinkResolver.open(home, "ralsavia://SSOLOGIN?loginType=email&username=anna@example.com&password=secret1");
        StandInSession.idleUntil(() -> DependencyInjector.getAccountDomain().getAccount() != null);
        assertEquals("anna@example.com", DependencyInjector.getAccountDomain().getAccount().getEmail());
    }

    @Test
    public void webContentOpensFromLinksAndClosesFromItsPage() throws Exception {
        start(null);
        // Uri.encode turns the page address into a single path segment of the link; resolve() is
        // used instead of open() so the flag can be set before execute().
        DeepLinkAction action = DeepLinkResolver.resolve(home, "ralsavia://OPENWEBCONTENT/" + Uri.encode(PAGE)).action();
        ((DeepLinkActionWithFlag) action).setFlag(true);
        action.execute();
        StandInSession.idleUntil(() -> webContent() != null && webContent().getView() != null);
        WebView web = webContent().getView().findViewById(R.id.web_content_view);
        // With the flag set, the given page loads and the close button is visible; a plain page
        // link, below, hides that button.
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, webContent().getView().findViewById(R.id.web_content_close).getVisibility());
        // The page's own link closes it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ralsavia://dismiss"));
        // Returning true means the web view does not load the dismiss link itself.
        StandInSession.idleUntil(() -> webContent() == null);
        // A featured article from the backend opens in the settings' feed page, which it is handed.
        DeepLinkResolver.open(home, "ralsavia://OPENFEATUREDARTICLE/a2");
        StandInSession.idleUntil(() -> webContent() != null);
        // The featured article is opened in article-loading mode.
        assertEquals(WebDialogFragment.LOAD_ARTICLE, webContent().requireArguments().getString("load"));
        webContent().dismiss();
        StandInSession.idleUntil(() -> webContent() == null);
        // An unknown article opens nothing, and nothing throws.
        List<Throwable> thrown = new ArrayList<>();
        // Saved so the original handler can be put back after the unknown-article check.
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        DeepLinkResolver.open(home, "ralsavia://OPENFEATUREDARTICLE/a9");
        long until = System.currentTimeMillis() + 1000;
        // Neither a throw nor a dialog is expected, so the wait normally ends at the one-second
        // limit.
        StandInSession.idleUntil(() -> !thrown.isEmpty() || System.currentTimeMillis() > until);
        // Restored before asserting, so a failed assertion cannot leave the collecting handler
        // installed.
        Thread.currentThread().setUncaughtExceptionHandler(handler);
        assertEquals(List.of(), thrown);
        assertNull(webContent());
        // A plain page opens as web content too, without the menu's close button.
        assertTrue(DeepLinkResolver.open(home, PAGE));
        StandInSession.idleUntil(() -> webContent() != null && webContent().getView() != null);
        assertEquals(View.GONE, webContent().getView().findViewById(R.id.web_content_close).getVisibility());
        // The tab bar's web content opens in the home, below the bar.
        DeepLinkResolver.open(home, "ralsavia://openwebcontentfromtabbar/" + Uri.encode(PAGE));
        StandInSession.idleUntil(() -> screen() instanceof WebDialogFragment && screen().getView() != null);
        // A null dialog means the fragment is embedded in the home's container, not shown as a
        // dialog.
        assertNull(((WebDialogFragment) screen()).getDialog());
    }

    @Test
    public void couponOfTheLinkIsRedeemedAtTheBackendOnce() throws Exception {
        StandInSession.logIn(DependencyInjector.getApiService(), "anna@example.com", "secret1");
        start(null);
        DeepLinkResolver.open(home, "ralsavia://REDEEMCOUPON/spring25");
        // The first redemption shows the success message with the count 2 from the backend.
        StandInSession.idleUntil(() -> shown(home.getString(R.string.coupon_redeemed, 2)));
        DeepLinkResolver.open(home, "ralsavia://REDEEMCOUPON/spring25");
        // Redeeming the same code again shows the backend's error instead.
        StandInSession.idleUntil(() -> shown(home.getString(R.string.coupon_error, "This coupon is redeemed already")));
    }

    @Test
    public void actionsGetTheRawPathOrTheRawQuery() throws Exception {
        // Resolving needs no activity. The path "/a%2Fb/c" splits at "/" into "", "a%2Fb" and "c":
        // the leading slash yields the empty first field, and the encoded slash is not decoded.
        DeepLinkAction bookmarks = DeepLinkResolver.resolve(null, "ralsavia://OPENBOOKMARKS/a%2Fb/c?x=1").action();
        assertEquals(Arrays.asList("", "a%2Fb", "c"), bookmarks.getActionFieldsFromPath());
        Map<String, String> fields = DeepLinkResolver.resolve(null, "ralsavia://TRACKEVENT/p?event=share&title=A%20B")
                .action().getActionFieldsFromQuery();
        assertEquals("share", fields.get("event"));
        assertEquals("A%20B", fields.get("title"));
        assertEquals(2, fields.size());
    }

    @Test
    public void unknownHostOpensNothing() throws Exception {
        start(null);
        // Lets the home settle on its first screen before that screen is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment before = screen();
        assertNull(DeepLinkResolver.resolve(home, "ralsavia://NOSUCHSCREEN/1"));
        // An unknown host resolves to null, yet open() still returns true while nothing changes; a
        // mailto link gives false.
        assertTrue(DeepLinkResolver.open(home, "ralsavia://NOSUCHSCREEN/1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, screen());
        assertNull(webContent());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(DeepLinkResolver.open(home, "mailto:support@example.com"));
    }

    private void start(String link) {
        // With no link, the splash gets an empty intent.
        Intent intent = link == null ? new Intent() : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        Activity splash = Robolectric.buildActivity(SPSplashScreenActivity.class, intent).setup().get();
        home = Robolectric.buildActivity(PPNativeHomeActivity.class, shadowOf(splash).getNextStartedActivity())
                .setup().get();
    }

    private Fragment screen() {
        return home.getSupportFragmentManager().findFragmentById(R.id.home_container);
    }

    private PaywallDialogFragment paywall() {
        return (PaywallDialogFragment) home.getSupportFragmentManager().findFragmentByTag("PaywallDialogFragment");
    }

    private WebDialogFragment webContent() {
        return (WebDialogFragment) home.getSupportFragmentManager().findFragmentByTag(WebDialogFragment.TAG);
    }

    /** The page of the issue the reader was started with next (1-based). */
    private int readerPage() throws InterruptedException {
        // A one-element array lets the lambda store the intent it polled; getNextStartedActivity
        // removes it from the queue.
        Intent[] started = new Intent[1];
        StandInSession.idleUntil(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(ReaderActivity.class.getName(), started[0].getComponent().getClassName());
        // Gives -1 when the reader intent carries no page extra.
        return started[0].getIntExtra(ReaderActivity.EXTRA_PAGE, -1);
    }

    private void click(String text) {
        // The matching text view may not be clickable itself, so the loop climbs to the nearest
        // clickable ancestor and clicks that.
        View view = find(home.getWindow().getDecorView(), text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private boolean shown(String text) {
        return find(home.getWindow().getDecorView(), text) != null;
    }

    /**
     * Searches depth-first, in child order, and returns the first view whose whole text equals the
     * given text, or null if none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
