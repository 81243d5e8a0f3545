package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.util.JsonConfiguration;

/**
 * Privacy Policy configuration extracts data from:
 * "privacy": {
 * "enabled": "false" / 1 if the info below should be shown
 * "privacyPolicyUrl": "https://privacy.example"
 * }
 */
public class PrivacyPolicyConfiguration extends JsonConfiguration<PrivacyPolicyConfiguration> {

    /**
     * Separate from "privacyPolicyUrl"; getUrl and getPrivacyPolicyUrl read different keys.
     */
    private final String urlKey = "url";

    public PrivacyPolicyConfiguration() {
    }

    /**
     * @return true if the privacy policy url is not empty
     */
    public boolean hasPrivacyPolicyUrl() {
        // True only when the "privacyPolicyUrl" value is non-empty; the "url" key plays no part.
        return !StringUtils.isEmpty(getPrivacyPolicyUrl());
    }

    public String getPrivacyPolicyUrl() {
        return getStringForKey("privacyPolicyUrl");
    }

    public String getUrl() {
        return getStringForKey(urlKey);
    }

}
