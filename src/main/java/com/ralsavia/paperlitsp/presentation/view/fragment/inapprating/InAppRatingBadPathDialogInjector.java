/*
 * Static setters that place a presenter and a configuration into the matching public fields of an
 * InAppRatingBadPathDialog, so the dialog receives them instead of building them.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.inapprating;

import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitsp.presentation.presenter.InAppRatingBadPathPresenter;

public final class InAppRatingBadPathDialogInjector {
    public static void setPresenter(InAppRatingBadPathDialog fragment, InAppRatingBadPathPresenter presenter) {
        fragment.inAppRatingBadPathPresenter = presenter;
    }

    public static void setConfiguration(InAppRatingBadPathDialog fragment, RalsaviaConfiguration configuration) {
        fragment.configuration = configuration;
    }
}
