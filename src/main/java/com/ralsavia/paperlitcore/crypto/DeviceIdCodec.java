package com.ralsavia.paperlitcore.crypto;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The encoding of the data the app keeps on the device (the cached issue files, the device id
 * file): a marker and the text, XOR-ed with a key, in Base64. The Context forms key it to the app's
 * package; the others use one key shared by the apps.
 */
public final class DeviceIdCodec {

    /**
     * Every encoded text starts with this marker, and decode uses it to tell a matching key from a
     * wrong one.
     */
    private static final String MARKER = "PPX1";
    private static final String SHARED_KEY = "pplit-device-id";

    private DeviceIdCodec() {
    }

    /**
     * The key is the package name, so another app's encoding decodes to null here.
     */
    public static byte[] encode(Context context, String text) {
        return encode(text, context.getPackageName());
    }

    /** The text, or null when the bytes are no encoding of this app's. */
    public static String decode(Context context, byte[] data) {
        return decode(data, context.getPackageName());
    }

    /**
     * Uses the shared key, so any app using this codec can read the result with decode(byte[]).
     */
    public static byte[] encrypt(String text) {
        return encode(text, SHARED_KEY);
    }

    public static String decode(byte[] data) {
        return decode(data, SHARED_KEY);
    }

    private static byte[] encode(String text, String key) {
        // A null text gives an empty array instead of an encoding.
        if (text == null) {
            return new byte[0];
        }
        // The marker and text become UTF-8 bytes, are XOR-ed with the key and then Base64-encoded
        // on one line.
        return Base64.encode(xor((MARKER + text).getBytes(StandardCharsets.UTF_8), key), Base64.NO_WRAP);
    }

    private static String decode(byte[] data, String key) {
        try {
            // Base64.decode throws IllegalArgumentException on bad Base64, which gives null below.
            String text = new String(xor(Base64.decode(data, Base64.DEFAULT), key), StandardCharsets.UTF_8);
            // Without the marker the key did not match, so the result is null rather than
            // scrambled text.
            return text.startsWith(MARKER) ? text.substring(MARKER.length()) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Changes the array in place: byte i is XOR-ed with key byte i mod the key length, so the key
     * repeats. Applying it twice gives the input back.
     */
    private static byte[] xor(byte[] bytes, String key) {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= keyBytes[i % keyBytes.length];
        }
        return bytes;
    }
}
