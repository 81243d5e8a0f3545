package com.ralsavia.paperlitcore.api;

import com.ralsavia.reader.util.JsonConfiguration;

import java.io.IOException;

/**
 * One backend call: prepared once, then executed (again, when the session had to be renewed).
 */
public interface ApiCall {

    /**
     * Called once before the first execute; the url may change then.
     */
    void prepare();

    String getUrl();

    JsonConfiguration execute() throws IOException, ApiException;
}
