package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

/**
 * One channel of the "headers" section (e.g.) {"channelId":1, "title":"String", "enabled":true}
 */
public class HeaderFeedChannel extends JsonConfiguration<HeaderFeedChannel> {

    public String title() {
        return getStringForKey("title");
    }

    /**
     * Returns 0 when "channelId" is missing.
     */
    public int channelId() {
        return getIntForKey("channelId", 0);
    }
}
