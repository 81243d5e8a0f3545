/*
 * Gives a client bound to BillingSPService the running service, either as the whole instance or
 * seen only as its BillingServiceProvider.
 */
package com.ralsavia.billing.services;

import android.os.Binder;

/**
 * What binding BillingSPService hands back: the service itself.
 */
public class BillingSPServiceBinder extends Binder {

    private final BillingSPService service;

    public BillingSPServiceBinder(BillingSPService service) {
        this.service = service;
    }

    public BillingSPService getService() {
        return service;
    }

    /**
     * The same object as getService, narrowed to check and restore.
     */
    public BillingServiceProvider getProvider() {
        return service;
    }
}
