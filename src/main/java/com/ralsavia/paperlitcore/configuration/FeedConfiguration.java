/*
 * Exposes one value, the string stored under "feedUrl", from whatever JSON object the base class
 * has loaded.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

/**
    "teasers" : [
        {
            "content" : {
                "feedUrl" : "String"
            }
        }
    ],
*/

public final class FeedConfiguration extends JsonConfiguration<FeedConfiguration> {

    public final String getFeedUrl() {

        return getStringForKey("feedUrl");
    }
}
