package com.ralsavia.reader.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object read from text, with typed getters by key: the base of every settings section and
 * backend result. Text that is not a JSON object leaves it with no data.
 */
public class JsonConfiguration<T extends JsonConfiguration> {

    private JSONObject data;

    @SuppressWarnings("unchecked")
    public T setData(String json) {
        try {
            // Null, or text that is not a JSON object, clears the data instead of keeping the
            // previous value, and hasData() then reports false.
            data = json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            data = null;
        }
        return (T) this;
    }

    public T setData(File file) {
        try {
            // A missing or unreadable file ends like null text, with no data.
            return setData(CommonUtils.readStream(new FileInputStream(file), "UTF-8"));
        } catch (IOException e) {
            return setData((String) null);
        }
    }

    public boolean hasData() {
        return data != null;
    }

    public boolean hasKey(String key) {
        // A key whose value is JSON null counts as absent, so every getter treats it like a
        // missing key.
        return data != null && data.has(key) && !data.isNull(key);
    }

    public Object getObjectForKey(String key) {
        return hasKey(key) ? data.opt(key) : null;
    }

    /** The value as text (a nested object or array as its JSON), or null when absent. */
    public String getStringForKey(String key) {
        Object value = getObjectForKey(key);
        return value == null ? null : value.toString();
    }

    /** True for the JSON value true or the text "true". */
    public boolean getBooleanForKey(String key) {
        // Anything else, absence included, is false; parseBoolean ignores case, so "TRUE" is true
        // as well.
        return Boolean.parseBoolean(getStringForKey(key));
    }

    public int getIntForKey(String key, int defaultValue) {
        // optInt also converts numeric text, so "12" gives 12; text that is not a number gives the
        // default.
        return data == null ? defaultValue : data.optInt(key, defaultValue);
    }

    /** Sections are on unless they say "enabled": false. */
    public boolean isEnabled() {
        // A missing key or "enabled": null both leave the section on.
        return !hasKey("enabled") || getBooleanForKey("enabled");
    }

    public JSONArray getItemsJsonArray() {
        Object items = getObjectForKey("items");
        // A missing value, or one that is not an array, gives a new empty array that is not stored
        // in the data.
        return items instanceof JSONArray ? (JSONArray) items : new JSONArray();
    }

    public String[] getItemsStringsArray() {
        JSONArray items = getItemsJsonArray();
        String[] strings = new String[items.length()];
        for (int i = 0; i < items.length(); i++) {
            // Items that are not strings come back as their text, so 5 becomes "5".
            strings[i] = items.optString(i);
        }
        return strings;
    }

    public JSONObject getDataAsJsonObject() {
        // With no data this returns a new object, so writes to it are lost; otherwise it returns
        // the live data and writes to it stay.
        return data == null ? new JSONObject() : data;
    }

    /** Adds the other's "items" after these. */
    protected void appendItems(JsonConfiguration other) {
        try {
            if (data == null) {
                data = new JSONObject();
            }
            JSONArray items = getItemsJsonArray();
            JSONArray more = other.getItemsJsonArray();
            for (int i = 0; i < more.length(); i++) {
                items.put(more.opt(i));
            }
            // The array may be new when "items" was missing or was not an array, so it is always
            // put back under the key.
            data.put("items", items);
        } catch (JSONException e) {
            // The JSONException is wrapped in an unchecked exception, so callers need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Merges a JSON object over this data: nested objects are merged key by key, other values
     * replaced.
     * @throws IllegalArgumentException when the text is not a JSON object
     */
    public void mergeAll(String json) {
        try {
            // Parsing comes before any change, so text that fails to parse leaves the data as it
            // was.
            JSONObject update = new JSONObject(json);
            if (data == null) {
                data = new JSONObject();
            }
            merge(data, update);
        } catch (JSONException | NullPointerException e) {
            throw new IllegalArgumentException("Not a JSON object: " + e.getMessage(), e);
        }
    }

    private static void merge(JSONObject target, JSONObject update) throws JSONException {
        Iterator<String> keys = update.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = update.get(key);
            Object current = target.opt(key);
            // Only two objects merge recursively: {"a":{"x":1,"y":2}} merged with {"a":{"y":3}}
            // gives {"a":{"x":1,"y":3}}, while an array replaces the whole value.
            if (value instanceof JSONObject && current instanceof JSONObject) {
                merge((JSONObject) current, (JSONObject) value);
            } else {
                // A JSON null in the update is stored as null, and hasKey then treats the key as
                // absent.
                target.put(key, value);
            }
        }
    }

    @Override
    public String toString() {
        // With no data this prints "{}".
        return getDataAsJsonObject().toString();
    }
}
