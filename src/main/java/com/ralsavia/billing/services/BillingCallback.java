package com.ralsavia.billing.services;

/**
 * Hears the end of a restore or check of purchases.
 */
public interface BillingCallback {

    /**
     * BillingSPService calls only this one, right after broadcasting the owned items.
     */
    void onSuccess();

    void onError(String error);

    void onProgress(int status, int responseCode);
}
