/*
 * Robolectric tests drive the home activity's profile tab through a login, a rejected password, an
 * offline logout and the choice between the login and profile screens. BackendStandIn is started
 * before each test, and the home is torn down after it. openProfileTab builds the home and waits
 * for its account-update broadcast before it clicks the tab. The helpers screen, view and text
 * then reach into the SSO fragment's child container, so assertions read whichever screen it holds
 * at that moment. These helpers need openProfileTab to have run first, because home stays null
 * until then. Some tests log in through StandInSession before opening the tab, so the home starts
 * with an account already saved.
 */
package com.ralsavia.paperlitsp.presentation.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.domain.AccountDomain;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.StandInSession;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.presenter.AccountCheckPresenter;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.BackendStandIn;

/** The SSO screen (tab "profile"): login at the stand-in, the profile, the rules around them. */
@RunWith(RobolectricTestRunner.class)
public class SsoLoginTest {

    /**
     * Application context shared by the broadcast registrations, the preferences read and the
     * AccountDomain lookups below.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;
    /**
     * Kept so stopBackend can take the home through pause, stop and destroy. It stays null in
     * tests that never call openProfileTab, such as the factory test, which is why stopBackend
     * checks it.
     */
    private ActivityController<PPNativeHomeActivity> started;
    private PPNativeHomeActivity home;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.start();
        StandInSession.bindBillingService();
    }

    /** Ends the home, so that its screens stop hearing the app's broadcasts in later tests. */
    @After
    public void stopBackend() {
        if (started != null) started.pause().stop().destroy();
        backend.stop();
    }

    @Test
    public void loginShowsTheWelcomeThenTheProfile() throws Exception {
        openProfileTab();
        assertTrue(screen() instanceof SSOLoginFragment);
        // Counts account-change broadcasts. It is registered only after the tab has opened, so
        // broadcasts sent while the home started are left out and exactly one is expected from the
        // login.
        AtomicInteger changes = new AtomicInteger();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changes.incrementAndGet();
            }
        }, new IntentFilter("SSOLoginPresenter.accountChange"));
        logIn("secret1");
        // Waits until the profile screen has replaced the login screen, has a view, and its
        // subscriptions layout holds two children, so the profile data has been bound before
        // anything is read.
        StandInSession.idleUntil(() -> screen() instanceof SSOProfileFragment && screen().getView() != null
                && ((LinearLayout) view(R.id.fragment_issue_paywall_subscriptions_layout)).getChildCount() == 2);
        // Drains the main looper so that local broadcasts still queued there reach the counter
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, changes.get());
        // The welcome message is found on the home rather than inside the SSO screen, so it is
        // shown outside the fragment.
        assertEquals(app.getString(R.string.sp_login_welcome), ((TextView) home.findViewById(R.id.mbMessage)).getText());
        assertEquals("Anna Berg", text(R.id.profile_name));
        assertEquals("anna@example.com", text(R.id.profile_email));
        assertEquals("Premium: every publication, every issue", text(R.id.profile_description_logout));
        // A successful login also writes the user id into the analytics preferences under
        // "sso_user_id".
        assertEquals("RLS-1001", app.getSharedPreferences("PPAnalytics.preferences", 0).getString("sso_user_id", null));
        assertEquals("anna@example.com", AccountDomain.getInstance(app).getAccount().getEmail());
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndStoresNoAccount() throws Exception {
        openProfileTab();
        logIn("wrong");
        // The error appears only after the backend has answered, so the test polls the message's
        // visibility rather than reading it at once.
        StandInSession.idleUntil(() -> view(R.id.login_message).getVisibility() == View.VISIBLE);
        assertEquals("Wrong email or password", text(R.id.login_message));
        assertTrue(screen() instanceof SSOLoginFragment);
        assertTrue(AccountDomain.isLoggedOut(AccountDomain.getInstance(app)));
    }

    @Test
    public void logoutOfflineShowsTheNoConnectionTextAndKeepsTheAccount() throws Exception {
        // Logging in before the home is built makes the tab open on the profile screen, which has
        // the logout button clicked below.
        StandInSession.logIn(DependencyInjector.getApiService(), "anna@example.com", "secret1");
        openProfileTab();
        // Clearing the active network makes the app see no connection. The logout click must then
        // only show the no-connection toast, open no dialog tagged "PPSquaredDialog.Fragment", and
        // leave the account saved.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        view(R.id.profile_logout).performClick();
        assertEquals(app.getString(R.string.sp_err_logout_no_conn), ShadowToast.getTextOfLatestToast());
        assertNull(home.getSupportFragmentManager().findFragmentByTag("PPSquaredDialog.Fragment"));
        assertFalse(AccountDomain.isLoggedOut(AccountDomain.getInstance(app)));
    }

    @Test
    public void theFactoryPicksTheScreenByTheLoginState() throws Exception {
        AccountCheckPresenter session = DependencyInjector.getAccountCheckPresenter();
        // The same presenter gives the login screen before any login and the profile screen after
        // StandInSession.logIn, so the factory reads the current login state on each call.
        assertTrue(SSOFragmentFactory.createFragment(session, null) instanceof SSOLoginFragment);
        StandInSession.logIn(DependencyInjector.getApiService(), "anna@example.com", "secret1");
        assertTrue(SSOFragmentFactory.createFragment(session, null) instanceof SSOProfileFragment);
    }

    /** Starts the home, waits for its account check (which saves the account it gets), opens the tab. */
    private void openProfileTab() throws InterruptedException {
        // Set by the "AppAccountList.updateAppAccount" broadcast, which the home's account check
        // sends once it has saved the account.
        AtomicBoolean checked = new AtomicBoolean();
        BroadcastReceiver check = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                checked.set(true);
            }
        };
        // Registered before the activity is built, so a broadcast sent during setup is not missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(check, new IntentFilter("AppAccountList.updateAppAccount"));
        started = Robolectric.buildActivity(PPNativeHomeActivity.class).setup();
        home = started.get();
        StandInSession.idleUntil(checked::get);
        // Unregistered here so this receiver does not outlive the helper.
        LocalBroadcastManager.getInstance(app).unregisterReceiver(check);
        // The bottom navigation item with id 4 is the one this helper uses for the profile tab.
        home.findViewById(R.id.bottom_navigation).findViewById(4).performClick();
        // Waits until the SSO fragment's child screen exists and has a view, since view and text
        // read through it.
        StandInSession.idleUntil(() -> screen() != null && screen().getView() != null);
    }

    /**
     * Needs the login screen to be showing; otherwise the field lookups find nothing and the casts
     * below fail.
     */
    private void logIn(String password) {
        ((TextView) view(R.id.login_username)).setText("anna@example.com");
        ((TextView) view(R.id.login_password)).setText(password);
        view(R.id.login_submit).performClick();
    }

    /** The screen the SSO fragment holds. */
    private Fragment screen() {
        // The SSO fragment sits in home_container and keeps its current screen in its own child
        // fragment manager under sso_container. The result is null before the SSO fragment has
        // been added.
        Fragment sso = home.getSupportFragmentManager().findFragmentById(R.id.home_container);
        return sso == null ? null : sso.getChildFragmentManager().findFragmentById(R.id.sso_container);
    }

    private View view(int id) {
        // Throws if screen() is null or has no view yet, so callers wait for both first, as
        // openProfileTab does.
        return screen().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }
}
