package com.ralsavia.billing.callback;

import com.ralsavia.billing.Price;

/**
 * Hears the price of one product asked for with BillingSPService.fetchPrice.
 */
public interface PriceListener {

    void onPrice(String productId, Price price);

    /**
     * Called instead of onPrice when the store gives no price for the product.
     */
    void onPriceError();
}
