package com.ralsavia.paperlitsp.presentation.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.domain.Account;
import com.ralsavia.paperlitcore.domain.AccountDomain;
import com.ralsavia.paperlitsp.StandInSession;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.BackendStandIn;

/** The account check the home runs at start, after a login kept from an earlier start. */
@RunWith(RobolectricTestRunner.class)
public class AccountCheckPresenterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts every update broadcast; tests compare it with a snapshot taken before the restart
     * rather than with zero.
     */
    private final AtomicInteger updates = new AtomicInteger();
    private final BroadcastReceiver counter = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updates.incrementAndGet();
        }
    };
    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.start();
        StandInSession.bindBillingService();
        LocalBroadcastManager.getInstance(app).registerReceiver(counter, new IntentFilter("AppAccountList.updateAppAccount"));
    }

    @After
    public void stopBackend() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(counter);
        backend.stop();
    }

    @Test
    public void aValidAccountIsKept() throws Exception {
        StandInSession.logIn(DependencyInjector.getApiService(), "anna@example.com", "secret1");
        String expiry = stored().getExpirationDate(app);
        // Snapshot taken after login, so broadcasts sent by the login itself cannot satisfy the
        // wait below.
        int before = updates.get();
        restart();
        StandInSession.idleUntil(() -> updates.get() > before);
        assertEquals("anna@example.com", stored().getEmail());
        assertEquals(expiry, stored().getExpirationDate(app));
        // No silent-login request proves the still-valid account was kept rather than renewed.
        assertEquals(0, backend.requestCount("/api/account/silent"));
    }

    @Test
    public void anExpiredAccountIsRenewed() throws Exception {
        // A negative max age of -60 makes the account stored at login already out of date; the
        // 3600 set after login applies only to the renewed account.
        backend.setAccountMaxAge(-60);
        StandInSession.logIn(DependencyInjector.getApiService(), "anna@example.com", "secret1");
        String expired = stored().getExpirationDate(app);
        backend.setAccountMaxAge(3600);
        restart();
        // Both conditions must hold: exactly one silent request, and an expiry later than the old
        // one. The expiries are compared as strings, so this relies on the date text sorting in
        // time order.
        StandInSession.idleUntil(() -> backend.requestCount("/api/account/silent") == 1
                && stored().getExpirationDate(app).compareTo(expired) > 0);
        assertTrue(stored().isLoggedIn());
    }

    /** A new start of the app: the graph is built anew from what the device keeps, then the home. */
    private void restart() {
        app.onCreate();
        Robolectric.buildActivity(PPNativeHomeActivity.class).setup();
    }

    private Account stored() {
        return AccountDomain.getInstance(app).getAccount();
    }
}
