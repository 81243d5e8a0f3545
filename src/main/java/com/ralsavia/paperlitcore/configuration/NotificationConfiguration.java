/*
 * Holds notification settings. setData is routed through parseData, which only delegates to the
 * base parser and narrows the return type, and the getter reads one key.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

/**
 * Notifications (e.g.)
 * <p>
 * {
 * "notifyDownloadUrl":"String"
 * }
 */
public class NotificationConfiguration extends JsonConfiguration {

    @Override
    public JsonConfiguration setData(String configurationData) {
        return parseData(configurationData);
    }

    public NotificationConfiguration parseData(String configurationData) {
        return (NotificationConfiguration) super.setData(configurationData);
    }

    public String getNotifyDownloadUrl() {
        return getStringForKey("notifyDownloadUrl");
    }

}
