package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

/**
 * Reader data (e.g.)
 * {
 * "pdfSearchUrl":"String",
 * "folioZoomForced":"true"
 * }
 */
public class ReaderConfiguration extends JsonConfiguration<ReaderConfiguration> {

    public String getPdfSearchUrl() {
        return getStringForKey("pdfSearchUrl");
    }

    public boolean isFolioZoomForced() {
        // Only a case-insensitive "true" string enables it; absent or null gives false.
        return Boolean.parseBoolean(getStringForKey("folioZoomForced"));
    }

    /*
     * Customer provided setting to enable/disable annotation toolbar menu choice.
     * Default the value is true.
     *
     * @return true is enabled
     */
    public boolean isAnnotationsToolEnabled() {
        // Defaults to true when the key is absent.
        return !hasKey("annotationsToolEnabled") || getBooleanForKey("annotationsToolEnabled");
    }

    public String getValue() {
        return getStringForKey("value");
    }

    public boolean isGalleryEnabled() {
        return getBooleanForKey("galleryEnabled");
    }

    public boolean isGalleryZoomable() {
        return getBooleanForKey("galleryZoomable");
    }
}
