/*
 * Reads the gallery section of the settings; getUrl returns its "url" string through the base
 * class's key lookup.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

/**
 * Gallery settings (e.g.) {"url":"String"}
 */
public class GalleryConfiguration extends JsonConfiguration<GalleryConfiguration> {

    public String getUrl() {
        return getStringForKey("url");
    }
}
