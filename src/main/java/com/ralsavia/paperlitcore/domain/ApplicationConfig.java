package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonConfiguration;

/** One application's configuration in an entitlements answer: {"fileUrl"}. */
public class ApplicationConfig extends JsonConfiguration<ApplicationConfig> {

    public String getFileUrl() {
        return getStringForKey("fileUrl");
    }
}
