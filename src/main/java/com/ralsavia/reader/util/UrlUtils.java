package com.ralsavia.reader.util;

/** Url helpers. */
public final class UrlUtils {

    private UrlUtils() {
    }

    /** Trims the url and gives it "http://" when it has no scheme; null stays null. */
    public static String normalize(String url) {
        if (url == null) {
            return null;
        }
        String trimmed = url.trim();
        return trimmed.contains("://") ? trimmed : "http://" + trimmed;
    }
}
