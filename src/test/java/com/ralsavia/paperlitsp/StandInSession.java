package com.ralsavia.paperlitsp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.domain.AccountDomain;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** Test help: waits for work posted to the main looper, logs a stand-in user in. */
public final class StandInSession {

    private StandInSession() {
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long giveUpAt = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < giveUpAt);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Opens the anonymous session, then logs the user in as the SSO login does (account endpoint). */
    public static void logIn(ApiService api, String email, String password) throws Exception {
        api.getPublications(0);
        AtomicBoolean done = new AtomicBoolean();
        api.authenticate(RuntimeEnvironment.getApplication(),
                new JSONObject().put("email", email).put("password", password),
                new ApiService.AccountCallback() {
                    @Override
                    public void onSuccess(AccountDomain account) {
                        done.set(true);
                    }

                    @Override
                    public void onError(Exception e) {
                        throw new AssertionError(e);
                    }
                });
        assertTrue(done.get());
    }
}
