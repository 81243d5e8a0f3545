/*
 * Reads the analytics section of the configuration from the JSON loaded by parseData, with each
 * getter looking up one key. hasAnalytics decides from "key" alone whether analytics applies.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.util.JsonConfiguration;

/**
 * Analytics settings (e.g.)
 * {"enabled":true, "key":"String", "tracking":true, "trackingId":"String",
 * "sessionEnabled":true, "appId":"String", "secret":"String"}
 */
public class AnalyticsConfiguration extends JsonConfiguration<AnalyticsConfiguration> {

    public AnalyticsConfiguration parseData(String configurationData) {
        return setData(configurationData);
    }

    public String getKey() {
        return getStringForKey("key");
    }

    /** True when a key is set. */
    public boolean hasAnalytics() {
        // Ignores "enabled": a config with "enabled":false and a non-empty key still reports true,
        // while "key":"" reports false.
        return !StringUtils.isEmpty(getKey());
    }

    public boolean isTracking() {
        return getBooleanForKey("tracking");
    }

    public String getTrackingId() {
        return getStringForKey("trackingId");
    }

    public boolean isSessionEnabled() {
        return getBooleanForKey("sessionEnabled");
    }

    /**
     * "appId" and "secret" are separate keys from "key" and "trackingId", and hasAnalytics does
     * not look at them.
     */
    public String getAppId() {
        return getStringForKey("appId");
    }

    public String getSecret() {
        return getStringForKey("secret");
    }
}
