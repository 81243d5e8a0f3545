/*
 * A ProductPriceListener whose callbacks do nothing, so a ProductPriceTextView can be given a
 * product while no one reacts to price loading or purchase events. BundleAdapter passes a new one
 * on each bind.
 */
package com.ralsavia.paperlitsp.presentation.view.paywall.bundles;

import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceListener;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;

import kotlin.jvm.internal.Intrinsics;

public final class NoOpPriceListener implements ProductPriceListener {
    /**
     * Package-private, so only classes in this package can create one.
     */
    NoOpPriceListener() {
    }

    @Override
    public void onPriceLoaded(ProductPriceTextView productPriceTextView) {
        // Only checks that the argument is non-null, throwing if it is, then ignores it; the other
        // callbacks that take the view do the same.
        Intrinsics.checkParameterIsNotNull(productPriceTextView, "productPriceTextView");
    }

    @Override
    public void onLoadingStarted() {
    }

    @Override
    public void onPurchaseStarted(ProductPriceTextView productPriceTextView) {
        Intrinsics.checkParameterIsNotNull(productPriceTextView, "productPriceTextView");
    }

    @Override
    public void onPurchaseCompleted(ProductPriceTextView productPriceTextView) {
        Intrinsics.checkParameterIsNotNull(productPriceTextView, "productPriceTextView");
    }

    @Override
    public void onPurchaseFailed(ProductPriceTextView productPriceTextView) {
        Intrinsics.checkParameterIsNotNull(productPriceTextView, "productPriceTextView");
    }

    @Override
    public void onPurchaseCancelled(ProductPriceTextView productPriceTextView) {
        Intrinsics.checkParameterIsNotNull(productPriceTextView, "productPriceTextView");
    }

    @Override
    public void onLoadingFinished() {
    }

}
