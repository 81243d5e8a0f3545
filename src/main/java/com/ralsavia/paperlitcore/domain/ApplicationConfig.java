package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

/**
 * One application's configuration in an entitlements or apps search answer: {"fileUrl", "name",
 * "firebaseUrl", "projectId", "bundleId"}.
 */
public class ApplicationConfig extends JsonConfiguration<ApplicationConfig> {

    public String getFileUrl() {
        return getStringForKey("fileUrl");
    }

    public String getName() {
        return getStringForKey("name");
    }

    public String getFirebaseUrl() {
        return getStringForKey("firebaseUrl");
    }

    public String getProjectId() {
        return getStringForKey("projectId");
    }

    /**
     * This is the id that the configuration updates' "bundleId" names.
     */
    public String getBundleId() {
        return getStringForKey("bundleId");
    }
}
