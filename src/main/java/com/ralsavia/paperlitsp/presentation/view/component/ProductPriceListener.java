package com.ralsavia.paperlitsp.presentation.view.component;

/**
 * Hears a price button's price (and a section's prices) load, and what becomes of its purchase.
 * Each listener takes the events it needs.
 */
public interface ProductPriceListener {

    /**
     * Section-wide events carry no view. The per-button events below name the button, so one
     * listener can serve several.
     */
    default void onPricesLoaded() { }

    default void onPricesFailed() { }

    default void onLoadingStarted() { }

    default void onLoadingFinished() { }

    default void onPriceRequested(ProductPriceTextView priceView) { }

    default void onPriceLoaded(ProductPriceTextView priceView) { }

    default void onPriceFailed(ProductPriceTextView priceView) { }

    default void onPriceSelected(ProductPriceTextView priceView) { }

    default void onPriceHidden(ProductPriceTextView priceView) { }

    default void onPurchaseStarted(ProductPriceTextView priceView) { }

    default void onPurchaseCompleted(ProductPriceTextView priceView) { }

    default void onPurchaseFailed(ProductPriceTextView priceView) { }

    default void onPurchaseCancelled(ProductPriceTextView priceView) { }
}
