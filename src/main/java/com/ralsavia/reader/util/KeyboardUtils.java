package com.ralsavia.reader.util;

import com.ralsavia.reader.ContentLauncher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Stream helpers. */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /** Reads the whole stream as text in the given charset, and closes it. */
    public static String readStream(InputStream stream, String charset) throws IOException {
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(charset);
        }
    }

    /** Reads the whole stream as text in the given charset, and closes it. */
    public static String readString(InputStream stream, String charset) throws IOException {
        return readStream(stream, charset);
    }

    /** Splits the stream's bytes into two streams: the first half and the rest. */
    public static InputStream[] split(InputStream stream) throws IOException {
        byte[] bytes = readStream(stream, "ISO-8859-1").getBytes("ISO-8859-1");
        int half = bytes.length / 2;
        return new InputStream[] {
                new ByteArrayInputStream(bytes, 0, half),
                new ByteArrayInputStream(bytes, half, bytes.length - half)};
    }

    /** Copies the stream into the file at the path (its folders made), and closes the stream. */
    public static void copyStreamToFile(InputStream stream, String path) throws IOException {
        File file = new File(path);
        file.getAbsoluteFile().getParentFile().mkdirs();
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
            return null;
        }
    }

    /** The app's bundle id: its package name. */
    public static String getBundleId() {
        return ContentLauncher.getInstance().getApplicationContext().getPackageName();
    }
}
