package com.ralsavia.reader.util.log;

/** Checks that log what they find wrong; they do not stop the app. */
public final class Assertions {

    private Assertions() {
    }

    public static void assertNotNull(Object value) {
        assertNotNull("A required value is null", value);
    }

    public static void assertNotNull(String message, Object value) {
        // Only logs at error level; the caller carries on with the null value.
        if (value == null) {
            Logger.error(message);
        }
    }
}
