package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

/**
 * A named list section (e.g. "feed"): {"name":"String", "value":"String", "commands":[...]}
 */
public class ListConfiguration extends JsonConfiguration<ListConfiguration> {

    /**
     * The section's "commands" array is read apart from this class, by ToolbarCommands.parse.
     */
    public String getValue() {
        return getStringForKey("value");
    }

    public String getName() {
        return getStringForKey("name");
    }
}
