package com.ralsavia.paperlitcore.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells its listeners of the project updates that the configuration update service receives. */
public class ConfigurationNotifier {

    private static final ConfigurationNotifier INSTANCE = new ConfigurationNotifier();

    /**
     * The list is copy-on-write, so a listener may be added while a notification runs. A listener
     * added twice hears each update twice.
     */
    private final List<ConfigurationListener> listeners = new CopyOnWriteArrayList<>();

    public interface ConfigurationListener {
        void onProjectUpdated(String bundleId);

        void onBundleUpdated(boolean showPushDialog, String bundleId, String projectId);
    }

    public static ConfigurationNotifier getInstance() {
        return INSTANCE;
    }

    public void addListener(ConfigurationListener listener) {
        listeners.add(listener);
    }

    /** The project's update names its bundle. */
    public void notifyProjectUpdated(String bundleId) {
        // Listeners are called in the order they were added, on the caller's thread.
        for (ConfigurationListener listener : listeners) {
            listener.onProjectUpdated(bundleId);
        }
    }
}
