/*
 * Static helpers, each writing one of four fields of an SSOFragment directly without setters, so
 * the class has to stay in the same package as SSOFragment.
 */
package com.ralsavia.paperlitsp.presentation.sso;

import com.ralsavia.paperlitsp.presentation.presenter.AccountCheckPresenter;
import com.ralsavia.paperlitsp.presentation.presenter.SsoLoginPresenter;
import com.ralsavia.paperlitsp.presentation.view.VisibilityPolicy;
import com.ralsavia.reader.analytics.RalsaviaAnalytics;

public final class SSOFragmentInjector {

    public static void injectVisibilityPolicy(SSOFragment fragment, VisibilityPolicy visibilityPolicy) {
        // No checks are made, so a null argument simply leaves the field null.
        fragment.visibilityPolicy = visibilityPolicy;
    }

    public static void injectSession(SSOFragment fragment, AccountCheckPresenter session) {
        fragment.session = session;
    }

    public static void injectResultHandler(SSOFragment fragment, SsoLoginPresenter resultHandler) {
        fragment.resultHandler = resultHandler;
    }

    public static void injectAnalytics(SSOFragment fragment, RalsaviaAnalytics analytics) {
        fragment.analytics = analytics;
    }
}
