package com.ralsavia.reader.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.ralsavia.reader.ContentLauncher;
import com.ralsavia.paperlitcore.R;
import com.ralsavia.reader.display.DisplayType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Stream, file, app, hash and keyboard helpers. */
public final class CommonUtils {

    private CommonUtils() {
    }

    /** Reads the whole stream as text in the given charset, and closes it. */
    public static String readStream(InputStream stream, String charset) throws IOException {
        // try-with-resources closes the caller's stream even when reading fails.
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // An unknown charset name throws UnsupportedEncodingException, which is an
            // IOException.
            return out.toString(charset);
        }
    }

    /** Reads the whole stream as text in the given charset, and closes it. */
    public static String readString(InputStream stream, String charset) throws IOException {
        return readStream(stream, charset);
    }

    /** Splits the stream's bytes into two streams: the first half and the rest. */
    public static InputStream[] split(InputStream stream) throws IOException {
        // ISO-8859-1 maps each byte to one char and back, so the bytes survive unchanged. The
        // whole stream is held in memory.
        byte[] bytes = readStream(stream, "ISO-8859-1").getBytes("ISO-8859-1");
        // An odd length puts the extra byte in the second stream: 5 bytes split as 2 and 3.
        int half = bytes.length / 2;
        return new InputStream[] {
                new ByteArrayInputStream(bytes, 0, half),
                new ByteArrayInputStream(bytes, half, bytes.length - half)};
    }

    /** Copies the stream into the file at the path (its folders made), and closes the stream. */
    public static void copyStreamToFile(InputStream stream, String path) throws IOException {
        File file = new File(path);
        // getAbsoluteFile gives a relative name like "a.txt" a parent. The result of mkdirs is
        // ignored; a failure shows when the file is opened.
        file.getAbsoluteFile().getParentFile().mkdirs();
        // Both streams are closed; an existing file is overwritten.
        try (InputStream in = stream; FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** The file's text (UTF-8), or null when it cannot be read. */
    public static String readFileToString(String path) {
        try {
            return readStream(new FileInputStream(path), "UTF-8");
        } catch (IOException e) {
            // A missing file and a read error both give null.
            return null;
        }
    }

    /** The app's bundle id: its package name. */
    public static String getBundleId() {
        return ContentLauncher.getInstance().getApplicationContext().getPackageName();
    }

    /** Phone or tablet, as the resources say. */
    public static DisplayType getDisplayType(Context context) {
        // is_phone comes from the resources.
        return context.getResources().getBoolean(R.bool.is_phone) ? DisplayType.DISPLAY_PHONE : DisplayType.DISPLAY_TABLET;
    }

    /** The app's package info, or null when it cannot be read. */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Not expected for the app's own package.
            return null;
        }
    }

    /** The text's MD5 in hex ("" for null). */
    public static String computeHash(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the digest positive. %032x restores the leading zeros that BigInteger
            // drops, so a digest starting 0x0f gives "0f…".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Gives the same "" as for null text.
            return "";
        }
    }

    /** Hides the soft keyboard shown for the view's window. */
    public static void hideKeyboard(Context context, ViewGroup view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view or manager does nothing.
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
