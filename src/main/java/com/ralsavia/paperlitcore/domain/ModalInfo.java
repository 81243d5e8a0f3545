package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

/**
 * The modal to show at start: {"id", "webContent", "webContentUrl", "closeEnabled"}; without
 * "webContent": true there is none to show.
 */
public class ModalInfo extends JsonConfiguration<ModalInfo> {

    /**
     * The id tells one modal from another.
     */
    public String getId() {
        return getStringForKey("id");
    }

    /**
     * Check this before reading getWebContentUrl; false means there is no modal to show.
     */
    public boolean isWebContent() {
        return getBooleanForKey("webContent");
    }

    public String getWebContentUrl() {
        return getStringForKey("webContentUrl");
    }

    public boolean isCloseEnabled() {
        return getBooleanForKey("closeEnabled");
    }
}
