/*
 * Tests of the home's bottom navigation bar built from the settings' tabbar items. The default
 * settings give five named tabs. A second test saves a six-item tabbar configuration and builds
 * its own presenter on the home through presenterWithSaved. It checks that five tabs are shown and
 * that a tab with an unknown tag and an https URL opens a WebDialogFragment with that URL. A third
 * test fakes an offline network before launch, expects the bar hidden, then reports a connection
 * and sends CONNECTIVITY_ACTION, expecting the bar shown after the looper idles.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.StandInSession;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebDialogFragment;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.display.DisplayType;
import com.ralsavia.reader.navigation.DigiContentNavigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The home's bottom bar, built from the settings' tabbar items. */
@RunWith(RobolectricTestRunner.class)
public class TabBarPresenterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void bindBilling() {
        StandInSession.bindBillingService();
    }

    @Test
    public void homeShowsTheSettingsTabs() {
        PPNativeHomeActivity home = Robolectric.buildActivity(PPNativeHomeActivity.class).setup().get();
        BottomNavigationView bar = home.findViewById(R.id.bottom_navigation);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Home Newsstand Archive Account Profile", titles(bar.getMenu()));
    }

    @Test
    public void atMostFiveTabsAndAnUnknownTagOpensItsUrl() {
        String item = "{\"title\":\"T%d\",\"tag\":\"t%d\",\"url\":\"https://example.com/%d\",\"isEnabled\":true},";
        StringBuilder items = new StringBuilder();
        for (int i = 1; i <= 6; i++) items.append(String.format(item, i, i, i));
        PPNativeHomeActivity home = Robolectric.buildActivity(PPNativeHomeActivity.class).setup().get();
        TabBarPresenter presenter = presenterWithSaved(
                "{\"tabbar\":{\"items\":[" + items.substring(0, items.length() - 1) + "]}}", home);
        BottomNavigationView bar = home.findViewById(R.id.bottom_navigation);
        // Six items are configured, but the sixth is not shown.
        assertEquals("T1 T2 T3 T4 T5", titles(bar.getMenu()));

        // An http(s) page opens as web content.
        presenter.onNavigationItemSelected(bar.getMenu().getItem(2));
        // Idling the main looper lets the pending fragment transaction run before the fragment is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = home.getSupportFragmentManager().findFragmentByTag(WebDialogFragment.TAG);
        assertEquals("https://example.com/3", page.requireArguments().getString("url"));
    }

    @Test
    public void offlineFirstLaunchKeepsTheBarHiddenUntilConnectivityReturns() {
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // The active network is reported disconnected before the home is built, so the first
        // launch sees no connectivity.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
        PPNativeHomeActivity home = Robolectric.buildActivity(PPNativeHomeActivity.class).setup().get();
        BottomNavigationView bar = home.findViewById(R.id.bottom_navigation);
        assertEquals(View.GONE, bar.getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        // Changing the shadow's network alone notifies nobody; the broadcast tells the home that
        // connectivity changed.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    /** A tab bar presenter over settings with the given saved configuration, on the home. */
    private TabBarPresenter presenterWithSaved(String json, PPNativeHomeActivity home) {
        // commit() writes at once, so the configuration built next reads this JSON.
        context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE).edit()
                .putString("SPConfiguration.savedConfiguration", json).commit();
        TabBarPresenter presenter = new TabBarPresenter(
                new RalsaviaConfiguration(context, DisplayType.DISPLAY_PHONE),
                new DigiContentNavigator(), DependencyInjector.getDataRepository());
        // The bar's menu is read right after this helper returns, so these three calls must leave
        // it filled from the new configuration.
        presenter.attachActivity(home);
        presenter.onResume(home);
        presenter.refreshMenu();
        return presenter;
    }

    private static String titles(Menu menu) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            // Titles are joined by single spaces with none before the first.
            titles.append(i == 0 ? "" : " ").append(menu.getItem(i).getTitle());
        }
        return titles.toString();
    }
}
