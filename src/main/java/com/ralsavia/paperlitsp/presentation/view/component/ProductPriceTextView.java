package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;

import com.ralsavia.billing.Price;
import com.ralsavia.billing.callback.PriceListener;
import com.ralsavia.billing.services.BillingServiceBinding;
import com.ralsavia.reader.view.PPTextView;

import java.util.Locale;

/** A buy button that shows a product's price from the store. */
public class ProductPriceTextView extends PPTextView {

    private Price price;

    public ProductPriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The store's price; null until the store gives it. */
    public Price getPrice() {
        return price;
    }

    /**
     * Asks the store for the product's price. The amount the backend lists (in cents, 0 for none)
     * shows until the store's price replaces it.
     */
    public void setProduct(int listedCents, String productId, ProductPriceListener listener) {
        // Cleared first, so getPrice never returns the previous product's price while this one
        // loads.
        price = null;
        // 499 cents shows as "4.99", with the locale's decimal mark. Zero or less shows nothing.
        setText(listedCents > 0 ? String.format(Locale.getDefault(), "%.2f", listedCents / 100.0) : "");
        listener.onLoadingStarted();
        listener.onPriceRequested(this);
        // A fresh binding per call, unbound once the store answers either way.
        BillingServiceBinding binding = new BillingServiceBinding(getContext());
        binding.addListener(service -> service.fetchPrice(productId, "inapp", new PriceListener() {
            @Override
            public void onPrice(String id, Price storePrice) {
                price = storePrice;
                setText(String.format(Locale.getDefault(), "%.2f %s", storePrice.getAmount(),
                        storePrice.getCurrencyCode()));
                binding.unbind();
                listener.onPriceLoaded(ProductPriceTextView.this);
                // Each onLoadingStarted is paired with exactly one onLoadingFinished, sent after
                // the per-button event.
                listener.onLoadingFinished();
            }

            @Override
            public void onPriceError() {
                binding.unbind();
                listener.onPriceFailed(ProductPriceTextView.this);
                listener.onLoadingFinished();
            }
        }));
    }
}
