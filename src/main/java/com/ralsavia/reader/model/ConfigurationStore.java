package com.ralsavia.reader.model;

/**
 * Holds the reader's legacy settings JSON (the "merged.json" asset with the current overrides).
 */
public final class ConfigurationStore {

    /**
     * The one store the whole process shares.
     */
    private static final ConfigurationStore INSTANCE = new ConfigurationStore();

    private String json;

    private ConfigurationStore() {
    }

    public static ConfigurationStore getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the whole JSON held.
     */
    public void saveJson(String json) {
        this.json = json;
    }
}
