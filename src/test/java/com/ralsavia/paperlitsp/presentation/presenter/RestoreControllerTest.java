/*
 * Starts the app as a user would: the billing service is made bindable through the application
 * shadow, the splash screen is set up, and whichever activity it starts next is built as the home.
 * Tests then drive the RestoreController taken from DependencyInjector and read the home's
 * progress overlay and Snackbar. With a bound service, the restore ends once the main looper idles
 * and shows the completed message. With a null service, the overlay stays until 5000 ms of looper
 * time pass, and then the completed title is shown.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Restore purchases on the started app's home, with the controller and binding from its graph. */
@RunWith(RobolectricTestRunner.class)
public class RestoreControllerTest {

    private Activity home;

    @Before
    public void startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric binds only to services registered here; the binder comes from a freshly
        // created BillingSPService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BillingSPService.class),
                Robolectric.buildService(BillingSPService.class).create().get().onBind(null));
        Activity splash = Robolectric.buildActivity(SPSplashScreenActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class is taken from the splash's intent, so the test follows wherever the splash
        // routes, and the intent itself is passed so its extras reach the home.
        home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
    }

    @Test
    public void restoreEndsOnTransactionsUpdated() {
        RestoreController controller = DependencyInjector.getRestoreController();
        DependencyInjector.getBillingServiceBinding()
                .addListener(service -> controller.restorePurchases(home, service, "restore"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, overlay().getVisibility());
        assertEquals(home.getString(R.string.sp_restore_completed_message), snackbarText());
    }

    @Test
    public void restoreEndsOnTimeoutWithoutAnswer() {
        DependencyInjector.getRestoreController().restorePurchases(home, null, "restore");
        shadowOf(Looper.getMainLooper()).idle();
        // The overlay is still visible before the clock moves, which shows that the restore waits
        // rather than ending at once without a service.
        assertEquals(View.VISIBLE, overlay().getVisibility());
        // Advances the main looper's clock 5000 ms so the timeout can fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(View.GONE, overlay().getVisibility());
        assertEquals(home.getString(R.string.sp_restore_completed_title), snackbarText());
    }

    private View overlay() {
        return home.findViewById(R.id.home_progress_overlay);
    }

    private String snackbarText() {
        TextView text = home.findViewById(com.google.android.material.R.id.snackbar_text);
        // Fails with "no Snackbar" when no Snackbar text view is found.
        assertNotNull("no Snackbar", text);
        return text.getText().toString();
    }
}
