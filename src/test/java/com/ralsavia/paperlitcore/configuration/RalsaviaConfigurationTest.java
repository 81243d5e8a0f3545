/*
 * Checks how RalsaviaConfiguration merges JSON saved in the "Ralsavia" preferences over the
 * bundled asset, for the phone display. startWithSaved writes that JSON with an app version
 * shifted from the one already stored, then builds a new configuration. The tests expect the saved
 * copy to be kept only when the versions match, and dropped from the preferences when it cannot be
 * merged. The last test parses single sections directly, where flags may be text or left out.
 */
package com.ralsavia.paperlitcore.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsavia.reader.display.DisplayType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RalsaviaConfigurationTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);

    /** Saves a configuration as written by the given app version (the app's start saved the current one). */
    private RalsaviaConfiguration startWithSaved(String json, int versionOffset) {
        // Offset 0 keeps the stored version, so the JSON counts as this version's; offset 1 makes
        // it look written by another version; with nothing stored the base is -1.
        int version = preferences.getInt("SPConfiguration.appVersion", -1) + versionOffset;
        preferences.edit().putInt("SPConfiguration.appVersion", version)
                .putString("SPConfiguration.savedConfiguration", json).commit();
        return new RalsaviaConfiguration(context, DisplayType.DISPLAY_PHONE);
    }

    @Test
    public void savedConfigurationOverridesTheAsset() {
        RalsaviaConfiguration configuration = startWithSaved("{\"behaviours\":{\"ratingCount\":3}}", 0);
        assertEquals(3, configuration.getRatingCount());
        // The saved JSON lacks ui, so the asset's tab bar stays: the merge keeps keys the saved
        // copy does not name.
        assertEquals(UiConfiguration.UiType.TABBAR, configuration.getUiType());
    }

    @Test
    public void savedConfigurationOfAnotherVersionIsDropped() {
        RalsaviaConfiguration configuration = startWithSaved("{\"behaviours\":{\"ratingCount\":3}}", 1);
        // 2 is the asset's rating count, as in AppSettingsTest.
        assertEquals(2, configuration.getRatingCount());
        // The mismatched copy is also removed from the preferences.
        assertFalse(preferences.contains("SPConfiguration.savedConfiguration"));
    }

    @Test
    public void savedConfigurationThatFailsToMergeIsRemoved() {
        RalsaviaConfiguration configuration = startWithSaved("not json", 0);
        assertEquals(2, configuration.getRatingCount());
        assertFalse(preferences.contains("SPConfiguration.savedConfiguration"));
    }

    @Test
    public void uiTypePicksTheMenu() {
        RalsaviaConfiguration configuration = startWithSaved("{\"ui\":{\"uiType\":\"menu\"},"
                + "\"menu\":{\"items\":[{\"title\":\"Issues\",\"tag\":\"newsstand\",\"isEnabled\":true}]}}", 0);
        assertEquals(UiConfiguration.UiType.MENU, configuration.getUiType());
        assertEquals("Issues", configuration.getMenuConfig().getItems().get(0).getTitle());
        // The saved items replace the asset's five rather than adding to them: one item.
        assertEquals(1, configuration.getMenuConfig().getItems().size());
    }

    @Test
    public void flagsGivenAsTextOrLeftOutAreRead() {
        AdsConfiguration ads = new AdsConfiguration().parseData("{\"sponsor\":{\"enabled\":\"true\","
                + "\"customerUrl\":\"http://ads.example.com\"},\"banner\":{\"customerUrl\":\"http://ads.example.com\"},"
                + "\"newsstandBanners\":{\"customerUrls\":[\"http://ads.example.com\"]}}");
        // "true" given as text reads as enabled.
        assertTrue(ads.isSponsorEnabled());
        assertFalse(ads.isBannerEnabled());
        // Banner and newsstandBanners have URLs but no enabled flag, and read as disabled.
        assertFalse(ads.isNewsstandBannersEnabled());
        assertTrue(new ProjectConfiguration().setData("{\"isAppPreviewer\":\"true\"}").isAppPreviewer());
        // A feed with no items has no template.
        assertNull(new RalsaviaFeeds().setData("{}").getTemplate());
    }
}
