/*
 * Deep link action with no path that asks the shared navigator to open the user's issues for the
 * given activity.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;

/** Opens the user's issues. */
public class MyIssuesAction extends DeepLinkAction {

    public MyIssuesAction(FragmentActivity activity) {
        super(activity, null);
    }

    @Override
    public void execute() {
        DependencyInjector.getNavigator().openMyIssues(activity);
    }
}
