/*
 * Deep link action that ignores its path and asks the shared navigator to open the contact-us
 * screen for the link's activity.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;

/** Opens the support address or page of the settings. */
public class ContactUsAction extends DeepLinkAction {

    public ContactUsAction(FragmentActivity activity, String path) {
        super(activity, path);
    }

    @Override
    public void execute() {
        DependencyInjector.getNavigator().openContactUs(activity);
    }
}
