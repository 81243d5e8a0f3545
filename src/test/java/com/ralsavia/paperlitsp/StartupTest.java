/*
 * Checks what happens at app start: the configuration is loaded, updated from the backend and
 * kept, a startup modal is shown, and the "SPApplication.configurationLoaded" local broadcast goes
 * out at the right moments. Every test gets a fresh backend and a bound billing service. startApp
 * builds the splash and then builds the home from the intent the splash started. restartWithSaved
 * writes a saved configuration and reruns onCreate. The remaining helpers read a bottom-bar title,
 * count log lines under the "Ralsavia" tag, and count loaded broadcasts, so the assertions check
 * what the app shows or reports rather than its internals.
 */
package com.ralsavia.paperlitsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.presenter.StartupHandler;
import com.ralsavia.paperlitsp.presentation.presenter.StartupHandlerFactory;
import com.ralsavia.paperlitsp.StandInSession;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebDialogFragment;
import com.ralsavia.reader.navigation.DigiContentNavigator;
import com.ralsavia.reader.service.firebase.FirebaseService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.BackendStandIn;

/** The start: the configuration loaded and updated from the backend, the startup modal. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * Started in setup and stopped after each test; tests switch its project or offer it a modal.
     */
    private BackendStandIn backend;
    private Application app;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.start();
        // Registered before any home is built, so a bind to BillingSPService receives that
        // service's binder.
        StandInSession.bindBillingService();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Builds the home from the splash's started intent, so the home receives the same extras it
     * would get in the app.
     */
    private PPNativeHomeActivity startApp() {
        Activity splash = Robolectric.buildActivity(SPSplashScreenActivity.class).setup().get();
        return Robolectric.buildActivity(PPNativeHomeActivity.class, shadowOf(splash).getNextStartedActivity())
                .setup().get();
    }

    /** A new start of the app, with a configuration saved by this version. */
    private void restartWithSaved(String configuration) {
        // commit() is synchronous, so onCreate on the next line reads the new value.
        app.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE).edit()
                .putString("SPConfiguration.savedConfiguration", configuration).commit();
        app.onCreate();
    }

    /**
     * The index is zero-based; tests read index 1, the second tab.
     */
    private static String tab(Activity home, int index) {
        BottomNavigationView bar = home.findViewById(R.id.bottom_navigation);
        return bar.getMenu().getItem(index).getTitle().toString();
    }

    /**
     * Counts exact message matches, so a test can tell a message logged once from one logged
     * twice.
     */
    private static long logged(String message) {
        return ShadowLog.getLogsForTag("Ralsavia").stream().filter(item -> item.msg.equals(message)).count();
    }

    /**
     * The returned counter goes up on every delivery; deliveries only happen while the main looper
     * is idled.
     */
    private AtomicInteger countLoaded() {
        AtomicInteger loaded = new AtomicInteger();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loaded.incrementAndGet();
            }
        }, new IntentFilter("SPApplication.configurationLoaded"));
        return loaded;
    }

    @Test
    public void configurationLoadsAtStartAndItsUpdateShowsInTheBarAndStays() throws Exception {
        File archive = new File(app.getFilesDir(), "issues-archive.json");
        // Seeds the archive with issue 1001 under a name the backend no longer uses.
        Files.writeString(archive.toPath(), "[{\"id\":\"1001\",\"publicationId\":\"101\",\"name\":\"Old name\"}]");
        PPNativeHomeActivity home = startApp();
        // Loaded: the one-off update marks the archived issue the backend has changed.
        StandInSession.idleUntil(() -> {
            // The file is re-read on each poll; an I/O error fails the test at once instead of
            // polling until the timeout.
            try {
                return Files.readString(archive.toPath()).contains("\"updateAvailable\":true");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Before any update, the second tab carries the default project's title.
        assertEquals("Newsstand", tab(home, 1));

        backend.useProject("retitled");
        // Asks for an update directly, without restarting, so the bar must change on the
        // already-shown home.
        DependencyInjector.getConfigurationUpdateManager().checkForConfigurationUpdates(app);
        StandInSession.idleUntil(() -> "Kiosk".equals(tab(home, 1)));

        backend.useProject("default");
        app.onCreate();
        // The backend now serves the default project again, yet the reloaded configuration still
        // says "Kiosk": the update was kept locally.
        assertEquals("Kiosk", DependencyInjector.getConfiguration().getMenuConfig().getItems().get(1).getTitle());
    }

    @Test
    public void startupModalShowsItsPageAndOnceClosedIsNotShownAgain() throws Exception {
        // The backend will offer modal M-1 at the next start.
        backend.offerModal("M-1");
        restartWithSaved("{\"billing\":{\"sandbox\":true}}"); // a sandbox build also signs in to Firebase
        PPNativeHomeActivity home = startApp();
        StandInSession.idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag(WebDialogFragment.TAG) != null);
        WebDialogFragment modal = (WebDialogFragment) home.getSupportFragmentManager().findFragmentByTag(WebDialogFragment.TAG);
        // The modal's page address is passed to the fragment as its "url" argument.
        assertEquals("http://localhost:8765/web/welcome.html", modal.requireArguments().getString("url"));
        assertTrue(modal.isCancelable()); // M-1 may be closed, so back closes it too
        StandInSession.idleUntil(() -> FirebaseAuth.getInstance().getCurrentUser() != null);
        // While the modal is open, startup is not yet reported as complete.
        assertEquals(0, logged("Home: startup complete"));

        modal.dismiss();
        // Closing the modal sends exactly one event to the backend, for M-1.
        StandInSession.idleUntil(() -> backend.modalEvents().size() == 1);
        assertTrue(backend.modalEvents().get(0).endsWith("/M-1"));
        assertEquals(1, logged("Home: startup complete"));

        PPNativeHomeActivity next = startApp();
        // Completion is logged a second time for the second start, and no modal is found.
        StandInSession.idleUntil(() -> logged("Home: startup complete") == 2);
        assertNull(next.getSupportFragmentManager().findFragmentByTag(WebDialogFragment.TAG));
    }

    @Test
    public void loadedGoesOutAtOnceWithoutFirebaseUrlAndAfterTheServiceUpdateWithOne() throws Exception {
        // Registered first so that no loaded broadcast is missed.
        AtomicInteger loaded = countLoaded();
        DependencyInjector.getConfigurationUpdateManager().checkForConfigurationUpdates(app);
        StandInSession.idleUntil(() -> loaded.get() == 1);
        // With no Firebase URL stored, the loaded broadcast goes out without any service being
        // started.
        assertNull(shadowOf(app).getNextStartedService());

        app.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE).edit()
                .putString("FirebaseService.firebaseUrl", "localhost:8765/firebase/retitled").commit();
        DependencyInjector.getConfigurationUpdateManager().checkForConfigurationUpdates(app);
        AtomicReference<Intent> service = new AtomicReference<>();
        // getNextStartedService removes the intent it returns, so updateAndGet keeps the first
        // non-null one instead of losing it on the next poll.
        StandInSession.idleUntil(() -> service.updateAndGet(s -> s != null ? s : shadowOf(app).getNextStartedService()) != null);
        // Drains any pending work, so the count below cannot rise just after it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loaded.get());
        assertEquals("http://localhost:8765/firebase/retitled", service.get().getDataString());

        // Runs FirebaseService by hand on that intent, with flags 0 and start id 1; this makes the
        // second loaded broadcast go out.
        Robolectric.buildService(FirebaseService.class, service.get()).create().startCommand(0, 1);
        // >= : receivers an earlier test left on the process-wide LocalBroadcastManager also answer.
        StandInSession.idleUntil(() -> loaded.get() >= 2);
        // After the service update, the second menu item carries the retitled project's title.
        assertEquals("Kiosk", DependencyInjector.getConfiguration().getMenuConfig().getItems().get(1).getTitle());
        // The update's bundle is not the app's own: its listener records the change.
        StandInSession.idleUntil(() -> DependencyInjector.getConfiguration().isConfigurationLoaded());
    }

    @Test
    public void platformEnabledConfigurationIgnoresBothListenerCalls() {
        AtomicInteger refreshed = new AtomicInteger();
        // A navigator that only counts refresh calls, so the handler's reaction can be measured.
        DigiContentNavigator navigator = new DigiContentNavigator() {
            @Override
            public void refresh() {
                refreshed.incrementAndGet();
            }
        };
        // The same steps run once with the platform flag on and once with it off.
        for (boolean platform : new boolean[] {true, false}) {
            restartWithSaved("{\"platform\":{\"enabled\":" + platform + "}}");
            refreshed.set(0);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // The factory takes suppliers for the application, the configuration and the
            // navigator; get() yields the handler under test.
            StartupHandlerFactory.newInstance(() -> app, DependencyInjector::getConfiguration, () -> navigator).get()
                    .loadConfiguration(activity);
            shadowOf(Looper.getMainLooper()).idle();
            // Nothing is loaded until the loading says so; its first notice is the load, the next an update.
            assertFalse(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("ARCHIVED_ISSUES_UPDATED", false));
            // Sent twice, so both listener calls described above happen in one round.
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("SPApplication.configurationLoaded"));
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("SPApplication.configurationLoaded"));
            shadowOf(Looper.getMainLooper()).idle();
            // With the platform flag off, the archive flag is set and the navigator is refreshed
            // exactly once; with it on, neither happens.
            assertEquals(!platform, activity.getPreferences(Context.MODE_PRIVATE).getBoolean("ARCHIVED_ISSUES_UPDATED", false));
            assertEquals(platform ? 0 : 1, refreshed.get());
        }
    }

    @Test
    public void redirectToTheSplashHappensOnce() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        StartupHandler handler = DependencyInjector.getStartupHandler();
        handler.start(screen);
        // Without a redirect request, start() opens nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        handler.requestRedirect();
        handler.start(screen);
        handler.start(screen);
        // Two starts after one request give one splash intent: the next read of the queue is
        // empty, and the screen is finishing.
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertNotNull(splash);
        assertEquals(SPSplashScreenActivity.class.getName(), splash.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }
}
