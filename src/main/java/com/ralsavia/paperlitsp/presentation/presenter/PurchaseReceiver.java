package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.billing.services.BillingServiceProvider;
import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.reader.model.IssueModel;

/**
 * On a completed purchase ("PaywallTransactionUpdatedReceiver.purchasedCompleted"), loads the
 * list of the issue bought (the selected one) again.
 */
public class PurchaseReceiver extends BroadcastReceiver {

    /** The list the receiver refreshes. */
    public interface PurchaseListener {
        IssueModel getSelectedIssue();

        void loadIssue(String issueKey);
    }

    /**
     * The only state kept. The receiver reads the selection when the broadcast arrives.
     */
    private final PurchaseListener listener;

    /** The configuration and billing service are the list's; the refresh needs neither. */
    public PurchaseReceiver(PurchaseListener listener, RalsaviaConfiguration configuration,
                            BillingServiceProvider billingService) {
        // The configuration and billing service are accepted but not stored.
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        IssueModel bought = listener.getSelectedIssue();
        // A purchase broadcast with no selected issue is ignored.
        if (bought != null) {
            // The publication id is passed as the key of the list to reload.
            listener.loadIssue(bought.getPublicationId());
        }
    }
}
