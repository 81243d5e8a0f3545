package com.ralsavia.paperlitcore.remote.config;

/** Told of the app's configuration: once when it is loaded, then at each update. */
public interface ConfigurationListener {

    /** @param configurationJson the configuration saved for the app ("" before any is saved) */
    void onLoaded(String configurationJson);

    /**
     * This receives the whole saved configuration again, not only what changed.
     */
    void onUpdated(String configurationJson);
}
