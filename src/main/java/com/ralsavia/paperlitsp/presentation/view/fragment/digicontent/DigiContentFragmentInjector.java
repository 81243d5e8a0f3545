/*
 * Static setters that write a presenter, navigator and configuration straight into a
 * DigiContentFragment's fields, so the fragment gets its collaborators from outside rather than
 * building them.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.digicontent;

import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitsp.presentation.presenter.digicontent.DigiContentPresenter;
import com.ralsavia.reader.navigation.DigiContentNavigator;

public final class DigiContentFragmentInjector {

    /**
     * Requires presenter to be accessible from this package; the value is stored as given.
     */
    public static void setPresenter(DigiContentFragment fragment, DigiContentPresenter presenter) {
        fragment.presenter = presenter;
    }

    public static void setNavigator(DigiContentFragment fragment, DigiContentNavigator navigator) {
        fragment.navigator = navigator;
    }

    public static void setConfiguration(DigiContentFragment fragment, RalsaviaConfiguration configuration) {
        fragment.configuration = configuration;
    }
}
