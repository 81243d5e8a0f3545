package com.ralsavia.reader.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/**
 * Sends a request and returns the body of the answer, also of an error answer (4xx/5xx), so that
 * the backend's error JSON reaches the parser.
 */
public class RequestSender {

    /** POSTs a JSON body. */
    public String post(String url, String body, ConnectionFactory factory) throws IOException {
        return send("POST", url, body, "application/json", factory);
    }

    /** PUTs a JSON body. */
    public String put(String url, String body, ConnectionFactory factory) throws IOException {
        return send("PUT", url, body, "application/json", factory);
    }

    /** GETs the url. */
    public String sendRequest(String url, ConnectionFactory factory) throws IOException {
        return send("GET", url, null, null, factory);
    }

    /** POSTs a plain text body. */
    public String sendRequestWithBody(String url, String body, ConnectionFactory factory) throws IOException {
        return send("POST", url, body, "text/plain", factory);
    }

    private String send(String method, String url, String body, String contentType, ConnectionFactory factory)
            throws IOException {
        HttpURLConnection connection = factory.getHttpUrlConnection(url);
        try {
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                // The type header is sent only with a body; GET passes a null body and a null
                // type.
                connection.setRequestProperty("Content-Type", contentType + "; charset=utf-8");
                // The body stream is closed before the response code is read, which is when the
                // request completes.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // HttpURLConnection throws on getInputStream for 4xx and 5xx answers, so those are
            // read from the error stream.
            InputStream in = connection.getResponseCode() >= 400
                    ? connection.getErrorStream() : connection.getInputStream();
            // An error answer without a body gives a null stream, which ends as "", the same as an
            // empty success.
            return in == null ? "" : CommonUtils.readStream(in, "UTF-8");
        } finally {
            // This runs on success and on failure, after the body has been read into a string.
            connection.disconnect();
        }
    }
}
