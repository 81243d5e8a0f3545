package com.ralsavia.paperlitcore.api;

import com.ralsavia.reader.util.ConnectionFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of a signed request: the target url ("url") and the caller's fields, to which
 * ApiServiceImpl.sendSignedRequest adds the platform fields.
 */
public class SignedRequest extends JSONObject {

    public SignedRequest(String url, ConnectionFactory connectionFactory) {
        // "url" goes in first; the caller's fields follow through the put overloads.
        put("url", url);
    }

    public SignedRequest put(String name, String value) {
        // The cast holds because JSONObject.put returns this object, so calls can chain.
        return (SignedRequest) putValue(name, value);
    }

    @Override
    public SignedRequest put(String name, boolean value) {
        return (SignedRequest) putValue(name, value);
    }

    /** The names here are never null, so JSONObject cannot refuse them. */
    private JSONObject putValue(String name, Object value) {
        try {
            return super.put(name, value);
        } catch (JSONException e) {
            // Rethrown unchecked, so chained puts need no try/catch.
            throw new IllegalArgumentException(e);
        }
    }
}
