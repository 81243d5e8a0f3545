/*
 * Uses the ApiService that DependencyInjector hands out against a BackendStandIn server started
 * for each test, counting requests per path to see when the client authenticates. The tests expect
 * one auth for several calls, and one re-auth and retry when tokens are revoked. They also expect
 * an ERROR_RETRY failure when that retry is rejected too, and checkSession and closeSession to
 * follow whether a token is held. tearDown stops the server unless a test already stopped it and
 * set the field to null.
 */
package com.ralsavia.paperlitcore.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralsavia.paperlitcore.domain.PublicationDetails;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendStandIn;

/** The backend client as SPApplication builds it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiServiceImplTest {

    private BackendStandIn server;
    private ApiService api;

    @Before
    public void setUp() throws Exception {
        server = BackendStandIn.start();
        api = DependencyInjector.getApiService();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void firstCallAuthenticatesThenFetches() throws Exception {
        PublicationDetails home = api.getHomeContent();
        // The first call authenticates once before fetching.
        assertEquals(1, server.requestCount("/api/auth"));
        assertTrue(home.getItemsJsonArray().length() > 0);
        assertEquals("Home", home.getStringForKey("name"));
        api.getPublicationDetails("101");
        // The second call reuses the token: still one auth.
        assertEquals(1, server.requestCount("/api/auth"));
    }

    @Test
    public void rejectedTokenIsReauthenticatedOnce() throws Exception {
        api.getHomeContent();
        server.revokeTokens();
        api.getHomeContent();
        assertEquals(2, server.requestCount("/api/auth"));
        // One first fetch, one rejected fetch and its retry after a new auth: 2 auths, 3 home
        // requests.
        assertEquals(3, server.requestCount("/api/home"));

        // Tokens that are already expired: the retry is rejected too, and there is no third try.
        server.setTokenMaxAge(0);
        server.revokeTokens();
        try {
            api.getHomeContent();
            fail("expected the retry error");
        } catch (ApiException e) {
            assertEquals(ResponseParser.ERROR_RETRY, e.getCode());
        }
        assertEquals(3, server.requestCount("/api/auth"));
        // One more auth and two more home requests, rejected and retried, give 3 and 5: there is
        // no third try.
        assertEquals(5, server.requestCount("/api/home"));
    }

    @Test
    public void checkSessionTellsNoTokenFromExpired() throws Exception {
        // null: no callback ran before any token was obtained.
        assertNull(sessionError());
        api.getHomeContent();
        assertEquals("ok", sessionError());
        server.setTokenMaxAge(0);
        server.revokeTokens();
        try {
            api.getHomeContent();
        } catch (ApiException expected) {
            // the token the stand-in gave has no time left
        }
        // A token with no time left is reported as "Session Expired", unlike the no-token case
        // above.
        assertEquals("Session Expired", sessionError());
    }

    @Test
    public void closeSessionClearsTheTokenEvenWhenTheServerFails() throws Exception {
        api.getHomeContent();
        api.closeSession();
        assertEquals(1, server.requestCount("/api/session/logout"));
        // Back to null, as before any token: the token is gone after logout.
        assertNull(sessionError());

        api.getHomeContent();
        server.stop();
        // null keeps tearDown from stopping the server again.
        server = null;
        api.closeSession();
        assertNull(sessionError());
    }

    /** checkSession's outcome: "ok", or the error's message. */
    private String sessionError() {
        // A one-element array lets the anonymous callback store the outcome; the result stays null
        // unless a callback runs within checkSession.
        String[] outcome = new String[1];
        api.checkSession(new ApiService.AuthCallback() {
            @Override
            public void onSuccess() {
                outcome[0] = "ok";
            }

            @Override
            public void onError(ErrorBundle error) {
                outcome[0] = error.getMessage();
            }
        });
        return outcome[0];
    }
}
