/*
 * Static setter that places a configuration into the public field of an InAppRatingDialog.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.inapprating;

import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;

public final class InAppRatingDialogInjector {
    public static void setConfiguration(InAppRatingDialog fragment, RalsaviaConfiguration configuration) {
        fragment.configuration = configuration;
    }
}
