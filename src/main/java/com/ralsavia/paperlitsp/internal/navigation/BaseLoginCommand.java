package com.ralsavia.paperlitsp.internal.navigation;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;
import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.reader.navigation.DigiContentNavigator;

/** A deep link that logs the user in: the subclass builds the login data, the navigator logs in with it. */
public abstract class BaseLoginCommand extends DeepLinkAction {

    public RalsaviaConfiguration configuration;

    public DigiContentNavigator navigator;

    public BaseLoginCommand(FragmentActivity activity, String path) {
        super(activity, path);
        // Injection runs inside this constructor, so it happens before any subclass constructor
        // body runs.
        DependencyInjector.inject(this);
    }
}
