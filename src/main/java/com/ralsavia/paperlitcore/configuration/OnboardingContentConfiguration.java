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

public final class OnboardingContentConfiguration extends JsonConfiguration<OnboardingContentConfiguration> {

    /**
     * Plain lookups; a missing key behaves as getStringForKey does.
     */
    public final String getTitle() {

        return getStringForKey("title");
    }

    public final String getBody() {

        return getStringForKey("body");
    }
}
