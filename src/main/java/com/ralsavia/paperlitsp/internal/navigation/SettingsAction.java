package com.ralsavia.paperlitsp.internal.navigation;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;

/** Opens the settings page: the settings' web content tagged "settings". */
public class SettingsAction extends DeepLinkAction {

    public SettingsAction(FragmentActivity activity, String path) {
        super(activity, path);
    }

    @Override
    public void execute() {
        // The path is ignored. A missing "settings" entry is only logged by openWebContent.
        openWebContent(DependencyInjector.getConfiguration().getWebContentUrl("settings"));
    }
}
