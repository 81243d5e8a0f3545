/*
 * Checks BillingSPService through BillingServiceBinding, the way the app reaches it. Robolectric
 * is told to hand the binder of a service instance to any bind for that component. setUp also
 * collects every local broadcast with one of three actions into received. The tests idle the main
 * looper before reading that list, so the posted connection callbacks and broadcasts have run. The
 * last two tests check that a binding keeps one connection for all its listeners and binds again
 * after unbind.
 */
package com.ralsavia.billing.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingSPServiceTest {

    private Application app;
    /**
     * Intents in arrival order; JUnit makes a new test instance per test, so each test starts with
     * an empty list.
     */
    private final List<Intent> received = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registers the binder that a bind to BillingSPService's component receives, taken from a
        // created service's onBind.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BillingSPService.class),
                Robolectric.buildService(BillingSPService.class).create().get().onBind(null));
        // Only these three actions are collected; any other broadcast is ignored.
        IntentFilter filter = new IntentFilter("BillingService.Purchase");
        filter.addAction("BillingSPService.purchaseVerificationStart");
        filter.addAction("BillingService.transactionsUpdated");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);
    }

    private BillingSPService bound() {
        // A one-element array lets the lambda store the service, since a lambda may only capture
        // effectively final locals.
        final BillingSPService[] service = new BillingSPService[1];
        new BillingServiceBinding(app).addListener(s -> service[0] = s);
        // Runs the posted connection callback so service[0] is set; if no listener was called,
        // null is returned.
        idle();
        return service[0];
    }

    private static void idle() {
        // Runs the tasks due now on the main looper, not the delayed ones.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void purchaseEndsUnpaid() {
        BillingSPService service = bound();
        service.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        service.purchase("ralsavia.issue.single", "Issue", "inapp");
        idle();
        // Exactly one intent: the unpaid outcome arrives with no purchaseVerificationStart before
        // it.
        assertEquals(1, received.size());
        assertEquals("BillingService.Purchase", received.get(0).getAction());
        assertEquals("ralsavia.issue.single", received.get(0).getStringExtra("productId"));
        // The default is true, so a missing extra fails the assertion as well.
        assertFalse(received.get(0).getBooleanExtra("purchased", true));
    }

    @Test
    public void restoreSendsTransactionsUpdated() {
        bound().restorePurchases("restore", null);
        idle();
        assertEquals("BillingService.transactionsUpdated", received.get(0).getAction());
        // An empty list means nothing was restored; a missing extra would give null and fail here.
        assertTrue(received.get(0).getStringArrayListExtra("productIds").isEmpty());
    }

    @Test
    public void listenerAddedAfterConnectionIsCalledWithoutNewBind() {
        final List<String> calls = new ArrayList<>();
        BillingServiceBinding binding = new BillingServiceBinding(app);
        binding.addListener(s -> calls.add("first"));
        idle();
        binding.addListener(s -> calls.add("second"));
        idle();
        // Two listeners, yet only one connection was bound.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        // Both listeners ran, in the order they were added.
        assertEquals("[first, second]", calls.toString());
    }

    @Test
    public void listenerAddedAfterUnbindBindsAgain() {
        BillingServiceBinding binding = new BillingServiceBinding(app);
        binding.addListener(s -> { });
        idle();
        binding.unbind();
        binding.addListener(s -> { });
        idle();
        // One connection rather than two, since the unbound one is no longer listed.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    }
}
