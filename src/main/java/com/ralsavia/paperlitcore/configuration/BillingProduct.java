package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonConfiguration;

/**
 * One product or section of the billing settings, as JSON, e.g. {"url":"String"}.
 */
public class BillingProduct extends JsonConfiguration<BillingProduct> implements RalsaviaSection {

    @Override
    public String getUrl() {
        return getStringForKey("url");
    }
}
