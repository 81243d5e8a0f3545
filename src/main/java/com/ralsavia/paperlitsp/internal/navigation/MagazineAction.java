/*
 * Deep link action with no path that asks the shared navigator to open the magazine for the given
 * activity.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;

/** Opens the magazine. */
public class MagazineAction extends DeepLinkAction {

    public MagazineAction(FragmentActivity activity) {
        super(activity, null);
    }

    @Override
    public void execute() {
        DependencyInjector.getNavigator().openMagazine(activity);
    }
}
