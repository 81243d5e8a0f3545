/*
 * Stores newsstand display settings in the private "NewsstandSettings" preferences, as one JSON
 * object per display type and pixel size. getDisplayConfig reads the object for a display and
 * starts from "{}" when none is saved. prepare builds on that object: it puts one key into it and
 * returns an unapplied editor that holds the whole updated object under the same key.
 */
package com.ralsavia.paperlitcore.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.ralsavia.paperlitcore.domain.DisplayConfig;
import com.ralsavia.reader.display.DisplayType;

import org.json.JSONException;

/**
 * The newsstand's display settings, kept in preferences per display type and screen size.
 */
public class NewsstandSettings {

    private final SharedPreferences preferences;

    public NewsstandSettings(Context context) {
        preferences = context.getSharedPreferences("NewsstandSettings", Context.MODE_PRIVATE);
    }

    /** The edit that sets key to value for this display; the caller applies it. */
    public SharedPreferences.Editor prepare(String key, String value, DisplayMetrics metrics, DisplayType displayType) {
        DisplayConfig config = getDisplayConfig(metrics, displayType);
        try {
            config.getDataAsJsonObject().put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Nothing is saved until the caller applies or commits this editor.
        return preferences.edit().putString(displayKey(metrics, displayType), config.toString());
    }

    public DisplayConfig getDisplayConfig(DisplayMetrics metrics, DisplayType displayType) {
        return new DisplayConfig().setData(preferences.getString(displayKey(metrics, displayType), "{}"));
    }

    private static String displayKey(DisplayMetrics metrics, DisplayType displayType) {
        // For example, type T at 1080x1920 pixels gives "T.1080x1920", while 1920x1080 gives a
        // different key, so each orientation keeps its own settings.
        return displayType + "." + metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
