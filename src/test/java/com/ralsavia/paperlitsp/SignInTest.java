/*
 * Drives the sign-in screen from a cold start of the app. Setup seeds the "Ralsavia" preferences
 * with a saved configuration whose platform flag is on, reruns Application.onCreate and checks
 * that the splash forwards to SPSignInActivity. It then builds that activity from the forwarded
 * intent and waits for the first result list. Each test types into the query field and presses
 * search through search(), then polls names(), which flattens the result list to one comma-joined
 * string, until the expected entries appear.
 */
package com.ralsavia.paperlitsp;

import static com.ralsavia.paperlitsp.StandInSession.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSignInActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.BackendStandIn;

/** The previewer's app choice at sign-in, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * A new backend is started in each setup and stopped after each test, so no test sees
     * another's state.
     */
    private BackendStandIn server;
    /**
     * Kept so a test can drive the same sign-in activity through stop and restart.
     */
    private ActivityController<SPSignInActivity> controller;
    private SPSignInActivity signIn;

    @Before
    public void startPreviewer() throws Exception {
        server = BackendStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        // Stores the configuration with the installed build's versionCode; commit() writes
        // synchronously, so both values are in place before onCreate reads them.
        app.getSharedPreferences("Ralsavia", 0).edit()
                .putString("SPConfiguration.savedConfiguration", "{\"platform\":{\"enabled\":true}}")
                .putInt("SPConfiguration.appVersion", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode)
                .commit();
        // Robolectric created the application before the preferences were written, so onCreate
        // runs again to pick them up.
        app.onCreate();
        SPSplashScreenActivity splash = Robolectric.buildActivity(SPSplashScreenActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SPSignInActivity.class.getName(), next.getComponent().getClassName());
        // The activity is built from the splash's own intent, so it receives whatever extras the
        // splash put there.
        controller = Robolectric.buildActivity(SPSignInActivity.class, next).setup();
        signIn = controller.get();
        // The list fills asynchronously; waiting for the first known entry gives each test the
        // same starting list.
        idleUntil(() -> names().contains("Weekly Harbour"));
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void searchAndChooseAnApp() throws Exception {
        search("ledger");
        // Equality, not contains: the query must narrow the list to exactly this one row.
        idleUntil(() -> names().equals("Daily Ledger"));
        ListView list = signIn.findViewById(R.id.sign_in_results);
        // Clicks row 0, the only row; no item view is needed for the click to reach the list's
        // listener.
        list.performItemClick(null, 0, 0);
        idleUntil(() -> signIn.isFinishing());
        SharedPreferences preferences = signIn.getSharedPreferences("Ralsavia", 0);
        // The chosen app's project, bundle and Firebase URL are all stored in the shared
        // preferences.
        assertEquals("retitled", preferences.getString("projectId", null));
        assertEquals("newsstand-2", preferences.getString("bundleId", null));
        assertEquals("localhost:8765/firebase/retitled", preferences.getString("FirebaseService.firebaseUrl", null));
        Intent next = shadowOf(signIn).getNextStartedActivity();
        assertEquals(SPSplashScreenActivity.class.getName(), next.getComponent().getClassName());
        // The splash now goes on to the home.
        SPSplashScreenActivity splash = Robolectric.buildActivity(SPSplashScreenActivity.class).setup().get();
        // The short class name may still carry a package part; the regex strips everything up to
        // the last dot, so ".presentation.view.activity.PPNativeHomeActivity" becomes
        // "PPNativeHomeActivity".
        assertEquals("PPNativeHomeActivity", shadowOf(splash).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));
    }

    @Test
    public void noResultsThenResults() throws Exception {
        TextView message = signIn.findViewById(R.id.sign_in_message);
        search("nothing like it");
        idleUntil(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(signIn.getString(R.string.sign_in_no_results), message.getText().toString());
        // An empty adapter makes names() return "".
        assertEquals("", names());
        search("harbour");
        idleUntil(() -> names().equals("Weekly Harbour"));
        // A later search that matches hides the no-results message again.
        assertEquals(View.GONE, message.getVisibility());
    }

    @Test
    public void aSessionCheckAfterSignInUpdatesTheList() throws Exception {
        // Logs in through the API behind the screen's back; only the lifecycle pass below lets the
        // screen notice.
        StandInSession.logIn(DependencyInjector.getApiService(), "anna@example.com", "secret1");
        controller.stop().restart().start().resume();
        // "Ledger Previews" is not required by setup, so its presence shows the list was reloaded
        // after the restart.
        idleUntil(() -> names().contains("Ledger Previews"));
    }

    /**
     * The search runs asynchronously; callers must poll for its results.
     */
    private void search(String query) {
        ((EditText) signIn.findViewById(R.id.sign_in_query)).setText(query);
        signIn.findViewById(R.id.sign_in_search).performClick();
    }

    /**
     * Joins each adapter item's string form with commas and no trailing separator: items A and B
     * give "A,B".
     */
    private String names() {
        ListView list = signIn.findViewById(R.id.sign_in_results);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(i == 0 ? "" : ",").append(list.getAdapter().getItem(i));
        }
        return names.toString();
    }
}
