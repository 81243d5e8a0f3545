/*
 * Tests the account menu of the home with a user logged in at the backend before the home starts.
 * Setup points the app's billing service binding at a real BillingSPService binder and logs in. It
 * then starts the home, taps the bottom navigation item with view id 3 and waits until a
 * MenuAccountFragment fills home_container. Logout and account deletion go through confirm: expand
 * the account panel, tap the action, confirm in the rounded dialog, then read the result dialog.
 * The activity controller is kept in a field so that teardown can destroy the home and the
 * rotation test can recreate it.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.menuaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitsp.R;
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
import org.robolectric.android.controller.ActivityController;

import stubs.server.BackendStandIn;

/** The account menu (tab "menuaccount") with a user logged in at the stand-in; logout from it. */
@RunWith(RobolectricTestRunner.class)
public class MenuAccountFragmentTest {

    private BackendStandIn backend;
    private ActivityController<PPNativeHomeActivity> started;
    private PPNativeHomeActivity home;

    @Before
    public void openTheMenuLoggedIn() throws Exception {
        backend = BackendStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        // Any bindService to BillingSPService from the app connects to the binder of a service
        // instance Robolectric creates here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BillingSPService.class),
                Robolectric.buildService(BillingSPService.class).create().get().onBind(null));
        // Logged in before the home is built, so the menu opens in its logged-in state.
        StandInSession.logIn(DependencyInjector.getApiService(), "anna@example.com", "secret1");
        started = Robolectric.buildActivity(PPNativeHomeActivity.class).setup();
        home = started.get();
        // The item is looked up by view id 3 inside the bottom navigation; the wait below confirms
        // it opened the account menu.
        home.findViewById(R.id.bottom_navigation).findViewById(3).performClick();
        StandInSession.idleUntil(() -> menu() != null && menu().getView() != null);
    }

    /** Ends the home, so that the menu stops hearing the app's broadcasts in later tests. */
    @After
    public void stopBackend() {
        // The controller walks the lifecycle in order (pause, stop, destroy), as a real finish
        // would.
        started.pause().stop().destroy();
        backend.stop();
    }

    @Test
    public void headerShowsTheLoggedInUser() {
        assertEquals(View.VISIBLE, view(R.id.loggedInLayout).getVisibility());
        // The name and email shown come from the backend's account for the user logged in during
        // setup.
        assertEquals("Anna Berg", ((TextView) view(R.id.usernameTextView)).getText().toString());
        assertEquals("anna@example.com", ((TextView) view(R.id.emailTextView)).getText().toString());
    }

    @Test
    public void confirmedLogoutEndsLoggedOut() throws Exception {
        confirm(R.id.logoutButton);
        assertEquals(home.getString(R.string.sp_logout_result_success), resultText());
        // The result dialog can show before the menu switches layouts, so the switch is waited for
        // rather than asserted at once.
        StandInSession.idleUntil(() -> view(R.id.loggedOutLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.loggedInLayout).getVisibility());
    }

    @Test
    public void failedLogoutShowsTheErrorText() throws Exception {
        // With the backend stopped, the logout request fails and the result dialog shows the error
        // text.
        backend.stop();
        confirm(R.id.logoutButton);
        assertEquals(home.getString(R.string.sp_logout_result_error), resultText());
    }

    @Test
    public void confirmedDeleteRemovesTheAccountAtTheBackend() throws Exception {
        confirm(R.id.deleteAccountTextView);
        assertEquals(home.getString(R.string.sp_delete_account_result_success), resultText());
        // Logging in again with the same credentials must now fail; logIn reports that failure as
        // an AssertionError.
        assertThrows(AssertionError.class, () -> StandInSession.logIn(
                DependencyInjector.getApiService(), "anna@example.com", "secret1"));
    }

    @Test
    public void theLogoutQuestionOutlivesARotation() throws Exception {
        // Done by hand rather than through confirm, because the question dialog must stay open
        // across the recreate.
        view(R.id.loggedInLayout).performClick();
        view(R.id.logoutButton).performClick();
        StandInSession.idleUntil(() -> dialog("PPRoundedDialog.Fragment") != null);
        // recreate() destroys and rebuilds the activity as a rotation would, and the fragment
        // manager restores the dialog. home is reassigned because dialog() reads from it.
        home = started.recreate().get();
        // The restored dialog gets its view only after the new activity re-creates it.
        StandInSession.idleUntil(() -> dialog("PPRoundedDialog.Fragment").getView() != null);
        assertEquals(home.getString(R.string.sp_logout_warning_header), ((TextView) dialog("PPRoundedDialog.Fragment")
                .getView().findViewById(R.id.titleTextView)).getText().toString());
    }

    /** Expands the account panel, taps the action and confirms it in its dialog. */
    private void confirm(int action) throws InterruptedException {
        view(R.id.loggedInLayout).performClick();
        view(action).performClick();
        StandInSession.idleUntil(() -> dialog("PPRoundedDialog.Fragment") != null);
        // Clicking the call-to-action confirms the question that the tapped action raised.
        dialog("PPRoundedDialog.Fragment").getView().findViewById(R.id.ctaButton).performClick();
        // Waits for the view as well, since resultText reads a TextView from it.
        StandInSession.idleUntil(() -> dialog("PPDialog") != null && dialog("PPDialog").getView() != null);
    }

    private String resultText() {
        return ((TextView) dialog("PPDialog").getView().findViewById(R.id.titleTextView)).getText().toString();
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private Fragment menu() {
        Fragment menu = home.getSupportFragmentManager().findFragmentById(R.id.home_container);
        // Returns null while another fragment fills the container, so the setup wait keeps polling
        // until the menu arrives.
        return menu instanceof MenuAccountFragment ? menu : null;
    }

    private View view(int id) {
        View view = menu().getView().findViewById(id);
        // A missing view fails here with a clear assertion instead of a NullPointerException
        // later.
        assertNotNull(view);
        return view;
    }
}
