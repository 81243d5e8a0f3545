/*
 * Reads the whitelist section of the settings; getValue returns its "value" string through the
 * base class's key lookup.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

/**
 * Whitelist settings (e.g.) {"value":"String"}
 */
public class WhitelistConfiguration extends JsonConfiguration<WhitelistConfiguration> {

    public String getValue() {
        return getStringForKey("value");
    }
}
