/*
 * Ignores its path and asks the app's shared navigator to open the newsstand search from the given
 * activity.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;

/** Opens the newsstand's search. */
public class SearchNewsstandAction extends DeepLinkAction {

    public SearchNewsstandAction(FragmentActivity activity, String path) {
        super(activity, path);
    }

    @Override
    public void execute() {
        DependencyInjector.getNavigator().openNewsstandSearch(activity);
    }
}
