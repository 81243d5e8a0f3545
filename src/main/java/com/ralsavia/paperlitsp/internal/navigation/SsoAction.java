package com.ralsavia.paperlitsp.internal.navigation;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;

/** Opens the SSO screen: the login, or the profile of the logged-in user. */
public class SsoAction extends DeepLinkAction {

    public SsoAction(FragmentActivity activity, String path) {
        super(activity, path);
    }

    @Override
    public void execute() {
        // openLogin gets no activity. Login or profile is chosen by the navigator.
        DependencyInjector.getNavigator().openLogin();
    }
}
