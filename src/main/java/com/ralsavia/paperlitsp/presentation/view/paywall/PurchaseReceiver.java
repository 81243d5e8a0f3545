package com.ralsavia.paperlitsp.presentation.view.paywall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitsp.presentation.presenter.PaywallPresenter;
import com.ralsavia.reader.analytics.RalsaviaAnalytics;

/**
 * Hears "BillingService.Purchase" (extras "productId", boolean "purchased"). Only a purchase the
 * store says is paid counts: a bundle's is recorded and the paywall closes. An unpaid one leaves
 * the paywall as it is.
 */
public class PurchaseReceiver extends BroadcastReceiver {

    private final PaywallPresenter presenter;
    private final PaywallModel model;
    private final RalsaviaConfiguration configuration;

    public PurchaseReceiver(PaywallPresenter presenter, PaywallModel model, RalsaviaAnalytics analytics,
            RalsaviaConfiguration configuration) {
        this.presenter = presenter;
        this.model = model;
        this.configuration = configuration;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String productId = intent.getStringExtra("productId");
        // A missing flag counts as not paid, and the paywall stays open.
        if (!intent.getBooleanExtra("purchased", false)) {
            return;
        }
        // Any product other than the paywall's own issue, or any product at all when there is no
        // model, is recorded as a purchased bundle. The issue's own product is not recorded here.
        if (model == null || !productId.equals(model.getProductId())) {
            configuration.setProductBundlePurchased(productId);
        }
        // Every paid purchase closes the paywall, the issue's own one included.
        presenter.onDismiss();
    }
}
