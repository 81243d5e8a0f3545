/*
 * Opens a new HttpURLConnection for each url, with the same 15-second limit on both connecting and
 * reading. The caller then sets the method and headers, reads the response and disconnects.
 */
package com.ralsavia.reader.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Opens HTTP connections. */
public class HttpConnector {

    /**
     * A stalled server fails the request with an exception once this many milliseconds pass.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    public HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        return connection;
    }
}
