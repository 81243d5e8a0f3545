package com.ralsavia.reader.util;

import java.io.ByteArrayOutputStream;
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
}
