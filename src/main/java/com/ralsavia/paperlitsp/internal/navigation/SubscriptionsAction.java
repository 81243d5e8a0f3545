package com.ralsavia.paperlitsp.internal.navigation;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;

/** Opens the page where the user manages the subscriptions (the settings' billing URL). */
public class SubscriptionsAction extends DeepLinkAction {

    public SubscriptionsAction(FragmentActivity activity, String path) {
        super(activity, path);
    }

    @Override
    public void execute() {
        // The path is ignored. With no billing URL in the settings, only a warning is logged.
        openWebContent(DependencyInjector.getConfiguration().getBillingUrl());
    }
}
