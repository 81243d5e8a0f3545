/*
 * Deep link action that closes the web dialog found under WebDialogFragment.TAG in the activity's
 * fragment manager.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.view.fragment.WebDialogFragment;

/** Closes the web content shown (a page's link asks for it). */
public class DismissAction extends DeepLinkAction {

    public DismissAction(FragmentActivity activity, String path) {
        super(activity, path);
    }

    @Override
    public void execute() {
        Fragment webContent = activity.getSupportFragmentManager().findFragmentByTag(WebDialogFragment.TAG);
        // The type check also covers an empty tag (null) or another kind of fragment under it; in
        // either case nothing happens.
        if (webContent instanceof WebDialogFragment) {
            ((WebDialogFragment) webContent).dismiss();
        }
    }
}
