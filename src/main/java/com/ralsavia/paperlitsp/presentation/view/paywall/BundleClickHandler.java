/*
 * Wraps a one-argument callback so it can be handed on as a Kotlin Function1: invoke casts the
 * item to ProductBundleWithPrice, passes it to the wrapped callback, and returns Unit.
 */
package com.ralsavia.paperlitsp.presentation.view.paywall;

import com.ralsavia.paperlitsp.presentation.presenter.ProductBundleWithPrice;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class BundleClickHandler extends Lambda implements Function1 {
    final Function1 onBundleClick;

    @Override
    public Object invoke(Object item) {
        // An item that is not a ProductBundleWithPrice fails here with a ClassCastException.
        this.handleBundleClick((ProductBundleWithPrice) item);
        return Unit.INSTANCE;
    }

    public final void handleBundleClick(ProductBundleWithPrice bundle) {
        this.onBundleClick.invoke(bundle);
    }

    BundleClickHandler(Function1 onBundleClick) {
        // Declares an arity of 1 to the Lambda base class.
        super(1);
        this.onBundleClick = onBundleClick;
    }
}
