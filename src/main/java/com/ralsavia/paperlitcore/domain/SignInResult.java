package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The entitlements answer: {"configuration":{"applicationConfigs":[{"fileUrl"}]}, ...}; the apps
 * search answers the same, with the query as "id" and the session's user as "identity".
 */
public class SignInResult extends JsonConfiguration<SignInResult> {

    public Configuration getConfiguration() {
        // This is parsed anew on each call, so callers that read it often may keep the result.
        return new Configuration().setData(getStringForKey("configuration"));
    }

    public String getId() {
        return getStringForKey("id");
    }

    public String getIdentity() {
        return getStringForKey("identity");
    }

    public boolean hasResults() {
        // This is also false when "applicationConfigs" is missing or is not an array.
        return !getConfiguration().getApplicationConfigs().isEmpty();
    }

    /** Takes the newer answer's values over these. */
    public void update(SignInResult newer) {
        // The values are taken from the newer answer's JSON text.
        mergeAll(newer.toString());
    }

    /** The "configuration" part. */
    public static class Configuration extends JsonConfiguration<Configuration> {

        public List<ApplicationConfig> getApplicationConfigs() {
            List<ApplicationConfig> configs = new ArrayList<>();
            Object array = getObjectForKey("applicationConfigs");
            // Any other value, or none, gives an empty list rather than an error.
            if (array instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) array).length(); i++) {
                    configs.add(new ApplicationConfig().setData(((JSONArray) array).optString(i)));
                }
            }
            return configs;
        }
    }
}
