package com.ralsavia.billing.services;

/**
 * Hears the end of a purchase sync (BillingSPService.syncPurchases).
 */
public interface PurchaseSyncListener {

    /**
     * Called after the owned items have been broadcast.
     */
    void onCompleted();

    void onError(String message);

    void onProgress(int code, int requestCode);
}
