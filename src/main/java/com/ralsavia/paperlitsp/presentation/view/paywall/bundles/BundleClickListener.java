/*
 * Handles a tap on a bundle's price button by handing the ProductBundleWithPrice captured at bind
 * time to the adapter's onCtaClick function. It reaches that private field through
 * BundleAdapter.getOnCtaClick.
 */
package com.ralsavia.paperlitsp.presentation.view.paywall.bundles;

import android.view.View;

import com.ralsavia.paperlitsp.presentation.presenter.ProductBundleWithPrice;

final class BundleClickListener implements View.OnClickListener {
    final ProductBundleWithPrice bundleWithPrice;
    final BundleAdapter adapter;
    final BundleAdapter.BundleViewHolder holder;
    final int position;

    BundleClickListener(ProductBundleWithPrice productBundleWithPrice, BundleAdapter adapter, BundleAdapter.BundleViewHolder holder, int position) {
        this.bundleWithPrice = productBundleWithPrice;
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // Uses the bundle stored when the row was bound, not a lookup by position at click time.
        BundleAdapter.getOnCtaClick(adapter).invoke(bundleWithPrice);
    }
}
