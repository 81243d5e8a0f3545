/*
 * Tests the paywall of issue 1001, opened on the started app's home through DigiContentNavigator.
 * openPaywall starts the app lazily unless a test already called startApp with a saved
 * configuration. It fetches the issue from the backend, opens the paywall and waits for its
 * sections, then expands the bundles section once its spinner is gone. Sections are compared by
 * simple class name in display order, and visible texts are gathered recursively. PlayStore
 * decides whether the store reports BUNDLE as paid, and the backend decides whether that purchase
 * validates. Whether the bundle counts as bought is read back through RalsaviaConfiguration.
 */
package com.ralsavia.paperlitsp.presentation.view.paywall;

import static com.ralsavia.paperlitsp.StandInSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitcore.domain.Issue;
import com.ralsavia.paperlitcore.domain.ProductBundle;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.StandInSession;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.view.SectionView;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.reader.display.DisplayType;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.navigation.DigiContentNavigator;
import com.ralsavia.stubs.store.PlayStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendStandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The paywall of a stand-in issue, opened on the started app's home as the issue list's buy does. */
@RunWith(RobolectricTestRunner.class)
public class PaywallTest {

    /**
     * The bundle that buyBundle buys. tearDown clears its store purchase so no later test starts
     * with it paid.
     */
    private static final String BUNDLE = "ralsavia.bundle.three";

    private BackendStandIn backend;
    private FragmentActivity home;

    @Before
    public void setUp() throws Exception {
        backend = BackendStandIn.start();
    }

    @After
    public void tearDown() {
        PlayStore.setPurchase(BUNDLE, false);
        backend.stop();
    }

    @Test
    public void paywallOffersTheIssueAndItsBundlesWithStorePrices() throws Exception {
        PaywallDialogFragment paywall = openPaywall();
        // The sections in default order; the indices 0 and 1 used below rely on this order.
        assertEquals(Arrays.asList("PaywallDialog", "PaywallBundlesView", "SubscriptionsView",
                "PaywallSectionView", "PaywallLoginView"), sections(paywall));
        // The first section shows the single issue's price as the store reports it.
        assertEquals("2.99 EUR", ((TextView) paywall.getElements().get(0).findViewById(R.id.priceButton)).getText());
        // texts keeps only visible text, which is why openPaywall expands the bundles section
        // first.
        List<String> bundles = texts(paywall.getElements().get(1));
        assertTrue(bundles.containsAll(Arrays.asList("Three mornings of the Ledger", "6.99 EUR",
                "The Morning Ledger, 2 March 2025", "Best offer")));
        // The week bundle has no price in the store.
        assertFalse(bundles.contains("A week of the Ledger"));
    }

    @Test
    public void sectionsFollowTheSettingsListAndBillingFlags() throws Exception {
        // The saved configuration lists three paywall items and turns in-app billing off; logged
        // out, this yields the three sections asserted below.
        startApp("{\"paywall\":{\"items\":[\"sp_paywall_login\",\"sp_paywall_registration\",\"sp_paywall_buy\"]},"
                + "\"billing\":{\"inApp\":false}}");
        PaywallDialogFragment loggedOut = openPaywall();
        assertEquals(Arrays.asList("PaywallLoginView", "PaywallSectionView", "PaywallDialog"), sections(loggedOut));
        // Dismissed and idled so the next openPaywall finds the new fragment under the same tag,
        // not the old one.
        loggedOut.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Login and registration are offered only to a user who is not logged in.
        StandInSession.logIn(DependencyInjector.getApiService(), "anna@example.com", "secret1");
        // home is already set, so openPaywall reuses this home and sees the user as logged in.
        assertEquals(Arrays.asList("PaywallDialog"), sections(openPaywall()));
    }

    @Test
    public void unpaidBundlePurchaseLeavesTheBundleNotPurchasedAndThePaywallOpen() throws Exception {
        PaywallDialogFragment paywall = openPaywall();
        buyBundle(paywall);
        // The store reports no payment, so the bundle is not recorded and the paywall stays open
        // for another try.
        assertFalse(bundlePurchased());
        assertTrue(paywall.isAdded());
    }

    @Test
    public void aPaidPurchaseCountsOnlyOnceTheBackendValidatesIt() throws Exception {
        StandInSession.logIn(DependencyInjector.getApiService(), "anna@example.com", "secret1");
        PaywallDialogFragment paywall = openPaywall();
        List<Boolean> ended = new ArrayList<>();
        LocalBroadcastManager.getInstance(home).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The extra defaults to true, so a broadcast without it would fail the assertion
                // that expects false.
                ended.add(intent.getBooleanExtra("purchased", true));
            }
        }, new IntentFilter("BillingService.Purchase"));
        // The store now reports the bundle paid, but the backend has no record of it yet, so
        // validation fails and the broadcast carries false.
        PlayStore.setPurchase(BUNDLE, true);
        buyBundle(paywall);
        idleUntil(() -> !ended.isEmpty());
        assertEquals(List.of(false), ended);
        assertFalse(bundlePurchased());
        assertTrue(paywall.isAdded());

        // Once the backend holds the purchase token for this user and bundle, the same buy
        // validates, the paywall closes and no waiting dialog remains.
        backend.recordPurchase("anna@example.com", PlayStore.getPurchaseToken(BUNDLE), BUNDLE);
        buyBundle(paywall);
        idleUntil(() -> !paywall.isAdded());
        assertTrue(bundlePurchased());
        assertNull(home.getSupportFragmentManager().findFragmentByTag("PAYWALL_DIALOG_FRAGMENT_WAITING_DIALOG"));
    }

    @Test
    public void aBestOfferWithoutRibbonFallsBack() {
        // bestOffer is enabled but has no ribbon data; the single listed product is still parsed,
        // and the best offer reports itself inactive.
        ProductBundle bundle = new ProductBundle().fromJson("{\"productId\":\"b\",\"validOn\":{\"products\":"
                + "[{\"productId\":\"1001\",\"productName\":\"One\"}],\"bestOffer\":{\"enabled\":true}}}");
        assertEquals(1, bundle.getProducts().size());
        assertFalse(bundle.getBestOfferData().isActive());
    }

    /** As the settings keep it. */
    private static boolean bundlePurchased() {
        // A new configuration is built on each call, so it reads whatever the app has saved by
        // then.
        return new RalsaviaConfiguration(RuntimeEnvironment.getApplication(), DisplayType.DISPLAY_PHONE)
                .isProductBundlePurchased(BUNDLE);
    }

    /** Starts the app, with a saved configuration merged over the settings when one is given. */
    private void startApp(String savedConfiguration) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (savedConfiguration != null) {
            // The saved configuration is stored with the installed versionCode. app.onCreate() is
            // called again only after the synchronous commit, so it runs with both values in
            // place.
            app.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE).edit()
                    .putInt("SPConfiguration.appVersion",
                            app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode)
                    .putString("SPConfiguration.savedConfiguration", savedConfiguration).commit();
            app.onCreate();
        }
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BillingSPService.class),
                Robolectric.buildService(BillingSPService.class).create().get().onBind(null));
        Activity splash = Robolectric.buildActivity(SPSplashScreenActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The home's class is taken from the intent the splash started, and the cast to
        // FragmentActivity throws if that activity cannot host fragments.
        home = (FragmentActivity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
    }

    /** The paywall of issue 1001, through the navigator, once its sections are loaded. */
    private PaywallDialogFragment openPaywall() throws Exception {
        if (home == null) {
            startApp(null);
        }
        // Fetched without cache, so it is the backend's current data; the first issue of the
        // result is used.
        Issue issue = DependencyInjector.getApiService().getNotCachedIssue("101", "1001").getIssue(0);
        new DigiContentNavigator().buyIssue(home, new IssueModel(issue, "The Morning Ledger"));
        // The paywall is added by a later transaction, so it is polled for by tag.
        idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("PaywallDialogFragment") != null);
        PaywallDialogFragment paywall =
                (PaywallDialogFragment) home.getSupportFragmentManager().findFragmentByTag("PaywallDialogFragment");
        idleUntil(() -> !paywall.getElements().isEmpty());
        for (SectionView section : paywall.getElements()) {
            if (section instanceof PaywallBundlesView) {
                // Bundles load asynchronously behind the spinner; expanding before they arrive
                // would leave their texts out.
                idleUntil(() -> section.findViewById(R.id.spinner).getVisibility() == View.GONE);
                section.expand();
            }
        }
        // 100 ms of main-looper time lets the work that expanding posts with a delay run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return paywall;
    }

    /** Taps buy on the first bundle. */
    private void buyBundle(PaywallDialogFragment paywall) {
        // Index 1 is the bundles section in the default order, and findViewById returns the first
        // ctaButton in it.
        paywall.getElements().get(1).findViewById(R.id.ctaButton).performClick();
        // Advances the looper so the purchase flow the tap starts can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static List<String> sections(PaywallDialogFragment paywall) {
        List<String> names = new ArrayList<>();
        for (SectionView section : paywall.getElements()) {
            names.add(section.getClass().getSimpleName());
        }
        return names;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown is true only when the view and every ancestor are visible and attached, so
        // collapsed or hidden texts are skipped.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Visits children depth first in child order, so texts come out in layout order.
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
