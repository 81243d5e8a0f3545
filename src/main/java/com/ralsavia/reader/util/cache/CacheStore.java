package com.ralsavia.reader.util.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Backend answers kept by url for this run of the app. */
public class CacheStore {

    /**
     * ConcurrentHashMap lets several threads share the cache, but it rejects null, so a null url
     * or body throws.
     */
    private final Map<String, String> entries = new ConcurrentHashMap<>();

    /** The answer kept for the url, or null. */
    public String get(String url) {
        return entries.get(url);
    }

    public void put(String url, String body) {
        entries.put(url, body);
    }

    public void clear() {
        entries.clear();
    }
}
