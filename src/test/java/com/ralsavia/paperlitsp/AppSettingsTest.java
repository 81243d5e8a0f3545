/*
 * Checks the configuration that SPApplication loaded from the settings asset at start: tab bar UI,
 * five menu tags in order, which features are on, and a rating count of 2. It also checks that
 * loading logged nothing at warning level or above under the Ralsavia tag.
 */
package com.ralsavia.paperlitsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.ralsavia.paperlitcore.configuration.MenuItemConfiguration;
import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitcore.configuration.UiConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Test
    public void appStartLoadsTheSettingsAsset() {
        RalsaviaConfiguration configuration = SPApplication.getInstance().configuration;

        assertEquals(UiConfiguration.UiType.TABBAR, configuration.getUiType());
        List<String> tags = new ArrayList<>();
        for (MenuItemConfiguration item : configuration.getMenuConfig().getItems()) {
            tags.add(item.getTag());
        }
        // List.equals compares in order, so the menu's order is checked as well.
        assertEquals(List.of("home", "newsstand", "archive", "menuaccount", "profile"), tags);
        assertTrue(configuration.isBillingPurchaseEnabled());
        assertTrue(configuration.isRestoreEnabled());
        assertFalse(configuration.isPlatformEnabled());
        assertEquals(2, configuration.getRatingCount());
        assertFalse(configuration.isAnalyticsEnabled());
        assertFalse(configuration.isHeadersEnabled());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ralsavia")) {
            // Levels below Log.WARN are verbose, debug and info; the message makes a failure show
            // the logged line.
            assertTrue(item.msg, item.type < Log.WARN);
        }
    }
}
