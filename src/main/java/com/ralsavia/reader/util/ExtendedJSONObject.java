package com.ralsavia.reader.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** A JSONObject that also reads back as a map. */
public class ExtendedJSONObject extends JSONObject {

    public ExtendedJSONObject() {
        super();
    }

    /** The top-level keys and their values. */
    public Map<String, Object> toMap() throws JSONException {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Values keep their JSON types: nested objects and arrays stay JSONObject and
            // JSONArray, not maps or lists.
            map.put(key, get(key));
        }
        return map;
    }
}
