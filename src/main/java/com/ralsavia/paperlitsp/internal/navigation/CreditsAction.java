package com.ralsavia.paperlitsp.internal.navigation;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;

/** Opens the credits page: the settings' web content tagged "credits". */
public class CreditsAction extends DeepLinkAction {

    public CreditsAction(FragmentActivity activity, String path) {
        super(activity, path);
    }

    @Override
    public void execute() {
        // The path is ignored. A missing "credits" entry is only logged by openWebContent.
        openWebContent(DependencyInjector.getConfiguration().getWebContentUrl("credits"));
    }
}
