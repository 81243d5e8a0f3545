package com.ralsavia.paperlitcore.api;

import com.ralsavia.reader.util.JsonConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a backend answer: {"error":{"code","message"}} becomes an ApiException, anything else is
 * the data of the target.
 */
public final class ResponseParser {

    /** The token is missing, unknown or expired: authenticate and try again. */
    public static final String ERROR_RETRY = "retry";
    /** The call needs a signed-in user and the session has none. */
    public static final String ERROR_INVALID_RALSAVIA_ID = "invalid_ralsavia_id";

    private ResponseParser() {
    }

    public static JsonConfiguration parse(JsonConfiguration target, String response) throws ApiException {
        JSONObject error = null;
        try {
            // A null body or one that is not a JSON object skips the error check and is set as
            // data unchanged.
            error = response == null ? null : new JSONObject(response).optJSONObject("error");
        } catch (JSONException e) {
            // not a JSON object: the target is left with no data below
        }
        if (error != null) {
            // A missing code or message becomes an empty string (optString).
            throw new ApiException(error.optString("code"), error.optString("message"));
        }
        // The target is changed in place, and this same object is returned.
        target.setData(response);
        return target;
    }
}
