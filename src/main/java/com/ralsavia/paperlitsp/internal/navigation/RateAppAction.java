/*
 * Deep link action that ignores its path and shows a new in-app rating dialog in the activity's
 * fragment manager, under the tag InAppRatingDialog.Fragment.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.view.fragment.inapprating.InAppRatingDialog;

/** Asks the user to rate the app. */
public class RateAppAction extends DeepLinkAction {

    public RateAppAction(FragmentActivity activity, String path) {
        super(activity, path);
    }

    @Override
    public void execute() {
        new InAppRatingDialog().show(activity.getSupportFragmentManager(), "InAppRatingDialog.Fragment");
    }
}
