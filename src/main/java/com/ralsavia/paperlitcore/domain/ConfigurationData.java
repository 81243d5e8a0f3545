package com.ralsavia.paperlitcore.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A configuration fetched from the backend, to be merged into the app settings; its toString is
 * the JSON.
 */
public class ConfigurationData extends JSONObject {

    /**
     * Throws on text that is no JSON object, so callers must handle JSONException.
     */
    public ConfigurationData(String json) throws JSONException {
        super(json);
    }
}
