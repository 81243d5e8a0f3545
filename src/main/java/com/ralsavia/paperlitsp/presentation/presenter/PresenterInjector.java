/*
 * Static setters that wire four collaborators into PaywallPresenter fields: the account check
 * presenter as subscriptionState, the SSO login presenter as linkOpener, the payment controller as
 * billingHelper and the product bundles presenter as productBundleFetcher. The overload is picked
 * by the second argument's type.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.paperlitsp.presentation.presenter.payment.PaymentController;

public final class PresenterInjector {

    public static void injectDependency(PaywallPresenter paywallPresenter, AccountCheckPresenter accountCheckPresenter) {
        paywallPresenter.subscriptionState = accountCheckPresenter;
    }

    public static void injectDependency(PaywallPresenter paywallPresenter, SsoLoginPresenter ssoLoginPresenter) {
        paywallPresenter.linkOpener = ssoLoginPresenter;
    }

    public static void injectDependency(PaywallPresenter paywallPresenter, PaymentController paymentController) {
        paywallPresenter.billingHelper = paymentController;
    }

    public static void injectDependency(PaywallPresenter paywallPresenter, ProductBundlesPresenter productBundlesPresenter) {
        paywallPresenter.productBundleFetcher = productBundlesPresenter;
    }
}
