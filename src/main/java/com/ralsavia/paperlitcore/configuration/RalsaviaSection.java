package com.ralsavia.paperlitcore.configuration;

/** A section the settings keep under a label, such as the paywall's registration page. */
public interface RalsaviaSection {

    /**
     * BillingProduct reads this URL from its "url" key.
     */
    String getUrl();
}
