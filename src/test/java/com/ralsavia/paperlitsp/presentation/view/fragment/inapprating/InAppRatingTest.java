/*
 * Tests the in-app rating prompt on the home, tracking the launch counter stored under COUNTER in
 * the app's "Ralsavia" preferences. Each launchHome builds a fresh home activity, and the counter
 * carries across launches within a test because the preferences persist. Most tests seed the
 * counter at 2 so that the next launch shows the prompt, then follow one branch by tapping views
 * inside the dialogs. The dialogs are found by their fragment tags: the prompt, the bad path and
 * the bad path's end. Only the first test starts a backend, since it alone sends feedback. One
 * test builds RalsaviaConfiguration directly to check that a ratingCount of 0 disables the prompt.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.inapprating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.StandInSession;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.display.DisplayType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendStandIn;

import java.util.List;

/** The rating prompt on the home (the settings ask on the launch after 2 counted ones). */
@RunWith(RobolectricTestRunner.class)
public class InAppRatingTest {

    private static final String COUNTER = "PREF_KEY_IN_APP_RATING_DIALOG_COUNTER";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This is the preferences file the app itself reads, so values committed here are what the
     * configuration sees on the next launch.
     */
    private final SharedPreferences preferences = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
    private PPNativeHomeActivity home;

    @Test
    public void countedLaunchPromptsAndTheBadPathSendsFeedback() throws Exception {
        // Stopped in finally, so a failed assertion still frees the backend for the next test.
        BackendStandIn backend = BackendStandIn.start();
        try {
            StandInSession.logIn(DependencyInjector.getApiService(), "anna@example.com", "secret1");
            // Starting from an empty counter, these two launches count it to 1 and then 2, and no
            // prompt shows yet.
            launchHome();
            launchHome();
            assertNull(dialog("InAppRatingDialog.Fragment"));
            // The third launch counts to 3 and shows the prompt.
            launchHome();
            StandInSession.idleUntil(() -> shown("InAppRatingDialog.Fragment"));
            assertEquals("Do you enjoy Newsstand?", text("InAppRatingDialog.Fragment", R.id.titleTextview));

            tap("InAppRatingDialog.Fragment", R.id.badTextview);
            StandInSession.idleUntil(() -> shown("InAppRatingDialogBadPath.Fragment"));
            EditText field = dialog("InAppRatingDialogBadPath.Fragment").getView().findViewById(R.id.editText);
            // Sending with an empty field only sets an error on the field; the bad path stays open
            // and nothing is sent.
            tap("InAppRatingDialogBadPath.Fragment", R.id.sendButton);
            assertEquals("This field is required", String.valueOf(field.getError()));

            field.setText("Issues load slowly");
            tap("InAppRatingDialogBadPath.Fragment", R.id.sendButton);
            StandInSession.idleUntil(() -> shown("InAppRatingDialogBadPathEnd.Fragment"));
            // The feedback reaches the backend asynchronously and may arrive after the end screen
            // shows, so the test waits for it separately.
            StandInSession.idleUntil(() -> !backend.feedback().isEmpty());
            assertEquals(List.of("Issues load slowly"), backend.feedback());
            // Finishing the bad path with feedback keeps the counter at 3 instead of resetting it.
            assertEquals(3, preferences.getInt(COUNTER, 0));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void ratingCountZeroTurnsThePromptOff() {
        // commit() writes synchronously, so the configuration built next already reads ratingCount
        // 0 and a counter of 0.
        preferences.edit().putString("SPConfiguration.savedConfiguration", "{\"behaviours\":{\"ratingCount\":0}}")
                .putInt(COUNTER, 0).commit();
        RalsaviaConfiguration configuration = new RalsaviaConfiguration(context, DisplayType.DISPLAY_PHONE);
        // Repeated calls never say yes, and the assertion below shows they do not advance the
        // counter either.
        for (int i = 0; i < 3; i++) {
            assertFalse(configuration.shouldShowInAppRating());
        }
        assertEquals(0, preferences.getInt(COUNTER, 0));
    }

    @Test
    public void leavingWithoutAChoiceResetsTheCounter() throws Exception {
        preferences.edit().putInt(COUNTER, 2).commit();
        launchHome();
        StandInSession.idleUntil(() -> shown("InAppRatingDialog.Fragment"));
        // Closing the prompt without choosing resets the counter to 0, so counting starts over.
        dialog("InAppRatingDialog.Fragment").dismiss();
        StandInSession.idleUntil(() -> dialog("InAppRatingDialog.Fragment") == null);
        assertEquals(0, preferences.getInt(COUNTER, -1));

        // Re-seeded because the dismissal above reset the counter.
        preferences.edit().putInt(COUNTER, 2).commit();
        launchHome();
        StandInSession.idleUntil(() -> shown("InAppRatingDialog.Fragment"));
        // The bad image leads to the bad path just as the bad text does in the first test. The
        // counter stays at 2 while that path is open.
        tap("InAppRatingDialog.Fragment", R.id.badImageview);
        StandInSession.idleUntil(() -> shown("InAppRatingDialogBadPath.Fragment"));
        assertEquals(2, preferences.getInt(COUNTER, -1));
        // Choosing not now on the bad path also resets the counter to 0.
        tap("InAppRatingDialogBadPath.Fragment", R.id.notNowTextView);
        StandInSession.idleUntil(() -> dialog("InAppRatingDialogBadPath.Fragment") == null);
        assertEquals(0, preferences.getInt(COUNTER, -1));
    }

    @Test
    public void goodPathRunsTheReviewFlowAndThePromptIsDone() throws Exception {
        preferences.edit().putInt(COUNTER, 2).commit();
        launchHome();
        StandInSession.idleUntil(() -> shown("InAppRatingDialog.Fragment"));
        tap("InAppRatingDialog.Fragment", R.id.goodImageview);
        StandInSession.idleUntil(() -> dialog("InAppRatingDialog.Fragment") == null);
        // The good choice leaves the counter at 3. The next launch shows no prompt and does not
        // count further, so the prompt stays done.
        assertEquals(3, preferences.getInt(COUNTER, 0));
        launchHome();
        assertNull(dialog("InAppRatingDialog.Fragment"));
        assertEquals(3, preferences.getInt(COUNTER, 0));
    }

    @Test
    public void aReviewGrantedAfterTheBadOptionLeavesTheBadPath() throws Exception {
        preferences.edit().putInt(COUNTER, 2).commit();
        launchHome();
        StandInSession.idleUntil(() -> shown("InAppRatingDialog.Fragment"));
        // Both taps land before any pending fragment transaction runs, so the two choices compete
        // for the same prompt.
        tap("InAppRatingDialog.Fragment", R.id.goodImageview);
        tap("InAppRatingDialog.Fragment", R.id.badImageview);
        // Pending transactions are run first, then queued main-looper work, before the result is
        // checked. The counter stays at 2, not the 3 that the good path leaves.
        home.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown("InAppRatingDialogBadPath.Fragment"));
        assertEquals(2, preferences.getInt(COUNTER, -1));
    }

    private void launchHome() {
        StandInSession.bindBillingService();
        // Each call replaces home, so the helpers below always look in the latest launch's
        // fragment manager.
        home = Robolectric.buildActivity(PPNativeHomeActivity.class).setup().get();
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private boolean shown(String tag) {
        // A dialog counts as shown only once its view exists, not merely once it is added.
        return dialog(tag) != null && dialog(tag).getView() != null;
    }

    private void tap(String tag, int id) {
        // Assumes the dialog is shown; it throws NullPointerException otherwise, which is why
        // callers wait on shown() first.
        dialog(tag).getView().findViewById(id).performClick();
    }

    private String text(String tag, int id) {
        return ((TextView) dialog(tag).getView().findViewById(id)).getText().toString();
    }
}
