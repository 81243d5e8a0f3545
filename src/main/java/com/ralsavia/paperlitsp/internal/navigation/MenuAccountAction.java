/*
 * Deep link action with no path that asks the shared navigator to open the account menu for the
 * given activity.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;

/** Opens the account menu. */
public class MenuAccountAction extends DeepLinkAction {

    public MenuAccountAction(FragmentActivity activity) {
        super(activity, null);
    }

    @Override
    public void execute() {
        DependencyInjector.getNavigator().openAccountMenu(activity);
    }
}
