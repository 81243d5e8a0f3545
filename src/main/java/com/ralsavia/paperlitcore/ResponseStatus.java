package com.ralsavia.paperlitcore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The outcome of a request answered with a status: a JSON object without "error", whose "result"
 * (when present) is true, is a success.
 */
public class ResponseStatus {

    private JSONObject response;

    public void parse(String serverResponse) throws JSONException {
        // A null body throws like malformed JSON, so callers handle a single exception.
        if (serverResponse == null) {
            throw new JSONException("No response");
        }
        response = new JSONObject(serverResponse);
    }

    public boolean isSuccess() {
        // False before a successful parse; a missing "result" counts as true.
        return response != null && !response.has("error") && response.optBoolean("result", true);
    }

    @Override
    public String toString() {
        return String.valueOf(response);
    }
}
