/*
 * Starts the splash screen after StandInSession.bindBillingService() and expects it to open
 * PPNativeHomeActivity, whose layout holds the bottom navigation bar.
 */
package com.ralsavia.paperlitsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashOpensHomeWithBottomBar() {
        StandInSession.bindBillingService();
        Activity splash = Robolectric.buildActivity(SPSplashScreenActivity.class).setup().get();
        // The intent the splash started during setup; if there is none it is null, and the next
        // line throws.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PPNativeHomeActivity.class.getName(), next.getComponent().getClassName());
        // Built from that intent, so the home gets its extras.
        Activity home = Robolectric.buildActivity(PPNativeHomeActivity.class, next).setup().get();
        BottomNavigationView bar = home.findViewById(R.id.bottom_navigation);
        assertNotNull(bar);
    }
}
