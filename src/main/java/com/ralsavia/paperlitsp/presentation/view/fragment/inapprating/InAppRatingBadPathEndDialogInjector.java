/*
 * Static setter that places a navigator into the public field of an InAppRatingBadPathEndDialog.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.inapprating;

import com.ralsavia.reader.navigation.DigiContentNavigator;

public final class InAppRatingBadPathEndDialogInjector {
    public static void setNavigator(InAppRatingBadPathEndDialog fragment, DigiContentNavigator navigator) {
        fragment.navigator = navigator;
    }
}
