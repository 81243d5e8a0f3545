package com.ralsavia.paperlitcore.domain;

import org.json.JSONObject;

/**
 * A configuration fetched from the backend, to be merged into the app settings; its toString is
 * the JSON.
 */
public class ConfigurationData extends JSONObject {
}
