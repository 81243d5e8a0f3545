/*
 * Checks that SubscriptionRepository fetches the logged-in user's subscriptions from the
 * BackendStandIn. Later calls are answered from memory without a request until clearSubscriptions,
 * and a missing user is passed to onError. One callback appends either the subscription list or
 * the ErrorBundle to answers, so each test reads its results by index in arrival order.
 */
package com.ralsavia.paperlitsp.subscriptions;

import static org.junit.Assert.assertEquals;

import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.domain.Subscription;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.paperlitcore.repository.SubscriptionsCallback;
import com.ralsavia.paperlitsp.StandInSession;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendStandIn;

/** The user's subscriptions, paged from the backend stand-in and kept for a minute. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionRepositoryTest {

    private BackendStandIn server;
    private ApiService api;
    /**
     * Holds ArrayList results and ErrorBundle errors alike; the tests cast each index to what they
     * expect there.
     */
    private final List<Object> answers = new ArrayList<>();
    private final SubscriptionsCallback callback = new SubscriptionsCallback() {
        @Override
        public void onSubscriptionsLoaded(ArrayList<Subscription> subscriptions) {
            answers.add(subscriptions);
        }

        @Override
        public void onError(ErrorBundle error) {
            answers.add(error);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = BackendStandIn.start();
        api = DependencyInjector.getApiService();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadsTheUsersSubscriptionsThenAnswersFromMemoryUntilCleared() throws Exception {
        // Login comes before loading; without it the repository reports the error that the second
        // test expects.
        StandInSession.logIn(api, "anna@example.com", "secret1");
        SubscriptionRepository repository = new SubscriptionRepository(api);
        repository.loadSubscriptions(callback);
        StandInSession.idleUntil(() -> answers.size() == 1);
        ArrayList<?> subscriptions = (ArrayList<?>) answers.get(0);
        assertEquals(2, subscriptions.size());
        // Index 0 is the first subscription in the server's order, checked by its productId key.
        assertEquals("ledger.sub.monthly", ((Subscription) subscriptions.get(0)).getStringForKey("productId"));
        assertEquals(1, server.requestCount("/api/subscriptions"));

        repository.loadSubscriptions(callback);
        // On the second call the answer is added synchronously, so the size is 2 straight away,
        // and the request count stays at 1.
        assertEquals(2, answers.size());
        assertEquals(1, server.requestCount("/api/subscriptions"));

        // Clearing the kept list sends the third call to the server. The count rises to 2 and the
        // same two subscriptions come back.
        repository.clearSubscriptions();
        repository.loadSubscriptions(callback);
        StandInSession.idleUntil(() -> answers.size() == 3);
        assertEquals(2, ((ArrayList<?>) answers.get(2)).size());
        assertEquals(2, server.requestCount("/api/subscriptions"));
    }

    @Test
    public void withNoUserTheErrorReachesTheCallback() throws Exception {
        // There is no logIn, so the session has no user.
        new SubscriptionRepository(api).loadSubscriptions(callback);
        StandInSession.idleUntil(() -> answers.size() == 1);
        assertEquals("No user in this session", ((ErrorBundle) answers.get(0)).getMessage());
    }
}
