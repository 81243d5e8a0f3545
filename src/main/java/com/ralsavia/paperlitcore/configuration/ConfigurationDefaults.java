package com.ralsavia.paperlitcore.configuration;

import org.json.JSONObject;

/**
 * Defaults a fetched configuration gets before it is merged. There are none: each section's
 * getters have their own defaults for missing keys.
 */
public class ConfigurationDefaults {

    /**
     * Leaves the object unchanged, so the merge sees only the keys that were fetched.
     */
    public void apply(JSONObject configuration) {
    }
}
