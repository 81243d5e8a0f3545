package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

/**
 * Behaviours, the in-app rating among them (e.g.)
 * {"title":"String", "subtitle":"String", "ratingEnabled":true, "ratingCount":5, "value":"String"}
 */
public class BehavioursConfiguration extends JsonConfiguration<BehavioursConfiguration> {

    public String getTitle() {
        return getStringForKey("title");
    }

    public String getSubtitle() {
        return getStringForKey("subtitle");
    }

    public boolean isRatingEnabled() {
        // Read apart from ratingCount; this class does not combine the two.
        return getBooleanForKey("ratingEnabled");
    }

    /** The number of calls after which the rating is asked; 0 (or absent) turns it off. */
    public int getRatingCount() {
        return getIntForKey("ratingCount", 0);
    }

    public String getValue() {
        return getStringForKey("value");
    }
}
