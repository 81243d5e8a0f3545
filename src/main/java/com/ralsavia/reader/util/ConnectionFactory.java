package com.ralsavia.reader.util;

import java.io.IOException;
import java.net.HttpURLConnection;

/** Opens the connection a request goes out on (with the headers it needs). */
public interface ConnectionFactory {

    /**
     * RequestSender asks for one new connection per request and disconnects it once the answer has
     * been read.
     */
    HttpURLConnection getHttpUrlConnection(String url) throws IOException;
}
