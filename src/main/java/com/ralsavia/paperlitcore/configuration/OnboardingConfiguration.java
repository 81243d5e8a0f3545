/*
 * Parses onboarding settings. The enabled flag and the header logo URL are read on demand, while
 * the "contents" sub-object is parsed once into an OnboardingContentConfiguration during
 * parseData.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

/**
 * Onboarding configuration
 *
 *      "onboarding" : {
*          "enabled" : true,
*          "contents" : {
*               "title" : "Questo é il Title",
*               "body" : "Questo é il body del disclaimer."
*          },
*          "headerLogoUrl" : "String"
*      }
 */

public final class OnboardingConfiguration extends JsonConfiguration {

    private OnboardingContentConfiguration contents;

    @Override
    public JsonConfiguration setData(String jsonData) {
        return parseData(jsonData);
    }

    public final OnboardingContentConfiguration getContents() {

        return contents;
    }

    public final boolean isOnboardingEnabled() {

        return getBooleanForKey("enabled");
    }

    public final String getHeaderLogoUrl() {

        return getStringForKey("headerLogoUrl");
    }

    public OnboardingConfiguration parseData(String jsonData) {

        OnboardingConfiguration onboardingConfigurationData = (OnboardingConfiguration) super.setData(jsonData);

        // Without a "contents" key the field keeps its previous value, which is null on a first
        // parse, so callers of getContents must handle null.
        if (hasKey("contents")) {

            contents = new OnboardingContentConfiguration().setData(getStringForKey("contents"));
        }

        return onboardingConfigurationData;
    }
}
