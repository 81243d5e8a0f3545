package com.ralsavia.paperlitcore.remote.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Follows the local broadcast "SPApplication.configurationLoaded": after load, the first one is
 * the configuration loaded, each later one an update. Each context has one listener.
 */
public class ConfigurationLoader {

    private static ConfigurationLoader instance;

    /**
     * Listeners are keyed weakly by context, so an entry goes once its context is collected.
     */
    private final Map<Context, ConfigurationListener> listeners = new WeakHashMap<>();
    private boolean loaded;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String json = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE)
                    .getString("SPConfiguration.savedConfiguration", "");
            // The first broadcast after load() is the load, and any later one is an update.
            boolean first = !loaded;
            loaded = true;
            // The loop runs over a copy, so a listener may register during its callback without
            // breaking it.
            for (ConfigurationListener listener : new ArrayList<>(listeners.values())) {
                if (first) {
                    listener.onLoaded(json);
                } else {
                    listener.onUpdated(json);
                }
            }
        }
    };

    public static synchronized ConfigurationLoader getInstance() {
        if (instance == null) {
            instance = new ConfigurationLoader();
        }
        return instance;
    }

    /** The context's listener, in place of any it had. */
    public void register(Context context, ConfigurationListener listener) {
        listeners.put(context, listener);
    }

    /** Starts a load: the next broadcast is the configuration loaded. */
    public void load(Context context) {
        // This is reset here, so calling load again makes the next broadcast a load once more.
        loaded = false;
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        // Unregistering first keeps the receiver registered only once, however often load runs.
        manager.unregisterReceiver(receiver);
        manager.registerReceiver(receiver, new IntentFilter("SPApplication.configurationLoaded"));
    }
}
