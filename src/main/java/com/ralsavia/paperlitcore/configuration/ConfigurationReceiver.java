/*
 * Handles one configuration update broadcast. It parses the JSON string extra and merges its
 * "configuration" object into the settings. It then tells ConfigurationNotifier's listeners when a
 * "bundleId" is present, and finally broadcasts that the configuration is loaded. The receiver
 * unregisters itself as soon as it receives an update, so each registration handles one update. A
 * JSON error or NullPointerException while reading the update is logged, and the loaded broadcast
 * is still sent.
 */
package com.ralsavia.paperlitcore.configuration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.domain.ConfigurationData;
import com.ralsavia.paperlitcore.events.ConfigurationNotifier;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the update service's "FirebaseService.configurationUpdate" ({"bundleId", "configuration"}):
 * merges the configuration into the settings (saved), tells ConfigurationNotifier's listeners of
 * the project's bundle, then broadcasts "SPApplication.configurationLoaded".
 */
public class ConfigurationReceiver extends BroadcastReceiver {

    private final LocalBroadcastManager messenger;
    private final RalsaviaConfiguration configuration;
    private final ThemeTinter themeTinter;

    public ConfigurationReceiver(LocalBroadcastManager messenger, RalsaviaConfiguration configuration,
                                 ThemeTinter themeTinter) {
        this.messenger = messenger;
        this.configuration = configuration;
        this.themeTinter = themeTinter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unregistering comes first, so this instance hears no later update even when this one
        // fails to parse.
        messenger.unregisterReceiver(this); // one receiver a service run
        try {
            JSONObject update = new JSONObject(intent.getStringExtra("FirebaseService.update"));
            JSONObject settings = update.optJSONObject("configuration");
            if (settings != null) {
                // Only an object under "configuration" is merged. For example, {"bundleId":"x"}
                // notifies the listeners without merging anything.
                configuration.mergeConfiguration(new ConfigurationData(settings.toString()));
            }
            String bundleId = update.optString("bundleId");
            if (!StringUtils.isEmpty(bundleId)) {
                ConfigurationNotifier.getInstance().notifyProjectUpdated(bundleId);
            }
        } catch (JSONException | NullPointerException e) {
            Logger.warning("Configuration update not read: " + e.getMessage());
        }
        // This sits outside the try, so it is sent whether or not the update was read.
        messenger.sendBroadcast(new Intent("SPApplication.configurationLoaded"));
    }
}
