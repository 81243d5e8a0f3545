/*
 * Null-safe emptiness checks for strings.
 */
package com.ralsavia.paperlitcore.utils;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Whitespace-only strings, which isEmpty lets through, count as blank.
     */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
