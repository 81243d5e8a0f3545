package com.ralsavia.paperlitsp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.ralsavia.billing.services.BillingSPService;

import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.domain.AccountDomain;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** Test help: binds the billing service, waits for work posted to the main looper, logs a stand-in user in. */
public final class StandInSession {

    private StandInSession() {
    }

    /** Lets the app bind BillingSPService, as the device does for the service its manifest names. */
    public static void bindBillingService() {
        Application app = RuntimeEnvironment.getApplication();
        // The binder of a real BillingSPService instance is registered for its component name, so
        // the app's bindService call connects to it instead of finding no service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BillingSPService.class),
                Robolectric.buildService(BillingSPService.class).create().get().onBind(null));
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, so the 10 s include the 10 ms sleeps as well as the
        // idling.
        long giveUpAt = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < giveUpAt);
            // Idling runs only what is already posted to the main looper, and the sleep gives
            // background threads time to post their answers.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Opens the anonymous session, then logs the user in as the SSO login does (account endpoint). */
    public static void logIn(ApiService api, String email, String password) throws Exception {
        // This call opens the anonymous session, which must exist before authenticate is called.
        api.getPublications(0);
        AtomicBoolean done = new AtomicBoolean();
        api.authenticate(RuntimeEnvironment.getApplication(),
                new JSONObject().put("loginType", "email")
                        .put("credentials", new JSONObject().put("username", email).put("password", password)),
                new ApiService.AccountCallback() {
                    @Override
                    public void onSuccess(AccountDomain account) {
                        done.set(true);
                    }

                    @Override
                    public void onError(Exception e) {
                        // Throwing here makes a failed login fail the test, not hang it.
                        throw new AssertionError(e);
                    }
                });
        // The flag is read right after the call, so this needs authenticate to answer before it
        // returns. A later answer fails here.
        assertTrue(done.get());
    }

    /**
     * Drops the process-wide LocalBroadcastManager, so that screens an earlier test left resumed
     * no longer hear this test's broadcasts.
     */
    public static void freshBroadcasts() throws ReflectiveOperationException {
        java.lang.reflect.Field instance =
                androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        // The field is static, so it is set on a null target. The next
        // LocalBroadcastManager.getInstance builds a new manager with no receivers.
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
