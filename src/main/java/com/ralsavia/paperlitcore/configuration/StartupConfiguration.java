/*
 * Parses the startup settings: several endpoint URLs read on demand, plus the "onboarding"
 * sub-object parsed eagerly into an OnboardingConfiguration, which in turn parses its own
 * contents. setData is routed through parseData so the nested parse happens however the data is
 * loaded.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

/**
 * Startup configuration
 *
 *      {
 *          "onboarding" : { ... },
 *          "modalDismissUrl" : "String",
 *          "shouldShowModalUrl" : "String",
 *          "setupUrl" : "String",
 *          "uploadStoreTransactionsUrl" : "String",
 *      }
 */


public final class StartupConfiguration extends JsonConfiguration {

    private OnboardingConfiguration onboarding;

    @Override
    public JsonConfiguration setData(String jsonData) {
        return parseData(jsonData);
    }

    public final OnboardingConfiguration getOnboarding() {

        return onboarding;
    }

    public final String getShouldShowModalUrl() {
        return getStringForKey("shouldShowModalUrl");
    }

    public final String getModalDismissUrl() {
        return getStringForKey("modalDismissUrl");
    }

    public final String getSetupUrl() {
        return getStringForKey("setupUrl");
    }

    public final String getUploadStoreTransactionsUrl() {
        return getStringForKey("uploadStoreTransactionsUrl");
    }

    public StartupConfiguration parseData(String jsonData) {

        StartupConfiguration startupConfigurationData = (StartupConfiguration) super.setData(jsonData);

        // When the key is absent, onboarding keeps its previous value, which is null on a first
        // parse, so getOnboarding callers must handle null.
        if (hasKey("onboarding")) {
            onboarding = new OnboardingConfiguration().parseData(getStringForKey("onboarding"));
        }

        return startupConfigurationData;
    }
}
