package com.ralsavia.paperlitsp.internal.navigation;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;

/** Opens the settings' web content whose tag the path names (/TAG). */
public class UiAction extends DeepLinkAction {

    public UiAction(FragmentActivity activity, String path) {
        super(activity, path);
    }

    @Override
    public void execute() {
        // The tag is the raw first segment. With none, null is looked up in the settings.
        openWebContent(DependencyInjector.getConfiguration().getWebContentUrl(getPathField(1)));
    }
}
