/*
 * Assigns the BundlesUseCase that ProductBundlesPresenter.loadProductBundles forwards to, writing
 * its public field directly.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.paperlitsp.interactors.BundlesUseCase;

public final class ProductBundlesPresenterInjector {

    public static void injectUseCase(ProductBundlesPresenter productBundlesPresenter, BundlesUseCase productBundlesUseCase) {
        productBundlesPresenter.bundlesUseCase = productBundlesUseCase;
    }
}
