/*
 * Wraps the custom-behaviour settings JSON: parseData passes a JSON string to setData and returns
 * its result, and getCustomBehaviour reads "customBehaviour".
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

/**
 * Custom behaviours (e.g.) {"customBehaviour":"String"}
 */
public class CustomBehavioursConfiguration extends JsonConfiguration<CustomBehavioursConfiguration> {

    public CustomBehavioursConfiguration parseData(String configurationData) {
        return setData(configurationData);
    }

    public String getCustomBehaviour() {
        return getStringForKey("customBehaviour");
    }
}
