/*
 * Deep link action that ignores its path and asks the shared navigator to open the newsstand for
 * the link's activity.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;

/** Opens the newsstand. */
public class NewsstandAction extends DeepLinkAction {

    public NewsstandAction(FragmentActivity activity, String path) {
        super(activity, path);
    }

    @Override
    public void execute() {
        DependencyInjector.getNavigator().openNewsstand(activity);
    }
}
