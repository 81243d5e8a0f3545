package com.ralsavia.paperlitsp.presentation.view.paywall;

import android.content.Context;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.SectionView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceListener;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.view.PPTextView;

/** The paywall's section to buy the issue itself: its title and its price button. */
public final class PaywallDialog extends SectionView {

    public PaywallDialog(Context context) {
        super(context, null, 0);
    }

    @Override
    public int getTitleId() {
        return R.string.sp_paywall_buy_title;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.paywall_element_buy;
    }

    /** Asks the store for the price; the listener hears whether the prices loaded. */
    public void bind(PaywallModel model, OnClickListener onPriceClick, ProductPriceListener listener) {
        ((PPTextView) findViewById(R.id.title)).setText(model.getTitle());
        ProductPriceTextView priceView = findViewById(R.id.priceButton);
        priceView.setOnClickListener(onPriceClick);
        priceView.setProduct(0, model.getProductId(), new ProductPriceListener() {
            @Override
            public void onPriceLoaded(ProductPriceTextView view) {
                listener.onPriceLoaded(view);
                listener.onPricesLoaded();
            }

            @Override
            public void onPriceFailed(ProductPriceTextView view) {
                listener.onPriceFailed(view);
                listener.onPricesFailed();
            }
        });
    }

    /** Shows the price button: its price is known. */
    public void showPrices() {
        findViewById(R.id.priceButton).setVisibility(VISIBLE);
    }
}
