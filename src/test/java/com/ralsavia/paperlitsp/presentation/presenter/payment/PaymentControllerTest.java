package com.ralsavia.paperlitsp.presentation.presenter.payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitsp.StandInSession;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.view.SubscriptionsView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.BackendStandIn;

/** The logged-in user's subscriptions reach the view, through the app's graph and the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentControllerTest {

    private BackendStandIn server;

    @Before
    public void setUp() throws Exception {
        server = BackendStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        // Registers a created BillingSPService's binder so the app's bind request to that
        // component succeeds.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BillingSPService.class),
                Robolectric.buildService(BillingSPService.class).create().get().onBind(null));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void subscriptionsOfTheLoggedInUserReachTheView() throws Exception {
        StandInSession.logIn(DependencyInjector.getApiService(), "anna@example.com", "secret1");
        List<String> calls = new ArrayList<>();
        // Each call is recorded as the method name, plus Arrays.toString of the arguments when
        // there are any. The handler returns null, which suits view methods with no result.
        SubscriptionsView view = (SubscriptionsView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SubscriptionsView.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                });
        PaymentController controller = DependencyInjector.getPaymentController();
        controller.attachView(view);
        // The controller gets the service only once the binding delivers it, so the subscriptions
        // are loaded after that point.
        DependencyInjector.getBillingServiceBinding().addListener(controller::setBillingService);
        // Subscriptions come back asynchronously, so the test waits for the final
        // showSubscriptions before checking the whole sequence.
        StandInSession.idleUntil(() -> calls.contains("showSubscriptions"));
        assertEquals(Arrays.asList("clearSubscriptions",
                "addSubscription[The Morning Ledger, monthly, 2025-12-31]",
                "addSubscription[Harbour Weekly, yearly, 2026-03-31]",
                "showSubscriptions"), calls);
    }
}
