package com.ralsavia.paperlitsp.internal.navigation;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;

/** Opens the home with its web page: the settings' web content tagged "home". */
public class HomeWebAction extends DeepLinkAction {

    public HomeWebAction(FragmentActivity activity) {
        super(activity, null);
    }

    @Override
    public void execute() {
        // The home opens first, then its page. Without a "home" page in the settings, only the
        // home opens and a warning is logged.
        DependencyInjector.getNavigator().openHome(activity);
        openWebContent(DependencyInjector.getConfiguration().getWebContentUrl("home"));
    }
}
