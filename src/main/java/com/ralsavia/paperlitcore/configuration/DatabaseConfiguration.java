package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

/**
 * Database configuration
 * e.g.
 *     "databaseUrl": url,
 *     "enabled": boolean
 */
public class DatabaseConfiguration extends JsonConfiguration<DatabaseConfiguration> {

    /**
     * Retrieve the url for retrieving remote database from server.
     *
     * @return database url
     */
    public String getDatabaseUrl() {
        return getStringForKey("databaseUrl");
    }

    @Override
    public boolean isEnabled() {
        // Only a case-insensitive "true" string counts, so absent or null means disabled.
        return Boolean.parseBoolean(getStringForKey("enabled"));
    }
}
