/*
 * Forwards a request for one page of product bundles to BundlesUseCase, which DependencyInjector
 * sets at construction; results arrive through the caller's callback.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.paperlitsp.interactors.BundlesUseCase;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;

public final class ProductBundlesPresenter {

    public BundlesUseCase bundlesUseCase;

    public ProductBundlesPresenter() {
        DependencyInjector.inject(this);
    }

    public final void loadProductBundles(int page, BundlesUseCase.BundlesCallback callback) {
        this.bundlesUseCase.fetchBundles(page, callback);
    }
}
