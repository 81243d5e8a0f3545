package com.ralsavia.billing.services;

/**
 * Checks and restores the purchases the store holds for this device.
 */
public interface BillingServiceProvider {

    /**
     * In BillingSPService both broadcast the owned items, then call onSuccess.
     */
    void check(BillingCallback callback, String source);

    void restore(BillingCallback callback, String source);
}
