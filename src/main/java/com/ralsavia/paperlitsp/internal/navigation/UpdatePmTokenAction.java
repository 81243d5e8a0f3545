package com.ralsavia.paperlitsp.internal.navigation;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;

/** Hands the push messages' token of the query (token=TOKEN) to the analytics. */
public class UpdatePmTokenAction extends DeepLinkAction {

    public UpdatePmTokenAction(FragmentActivity activity, String path) {
        super(activity, path);
    }

    @Override
    public void execute() {
        // Only the query field named "token" is read, and its value goes to the analytics as
        // found, with no check here.
        DependencyInjector.getAnalytics().updatePushToken(getActionFieldsFromQuery().get("token"));
    }
}
