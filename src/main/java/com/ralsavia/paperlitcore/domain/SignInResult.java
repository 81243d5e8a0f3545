package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** The entitlements answer: {"configuration":{"applicationConfigs":[{"fileUrl"}]}, ...}. */
public class SignInResult extends JsonConfiguration<SignInResult> {

    public Configuration getConfiguration() {
        return new Configuration().setData(getStringForKey("configuration"));
    }

    /** The "configuration" part. */
    public static class Configuration extends JsonConfiguration<Configuration> {

        public List<ApplicationConfig> getApplicationConfigs() {
            List<ApplicationConfig> configs = new ArrayList<>();
            Object array = getObjectForKey("applicationConfigs");
            if (array instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) array).length(); i++) {
                    configs.add(new ApplicationConfig().setData(((JSONArray) array).optString(i)));
                }
            }
            return configs;
        }
    }
}
