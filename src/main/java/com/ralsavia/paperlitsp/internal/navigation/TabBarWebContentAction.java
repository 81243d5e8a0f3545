package com.ralsavia.paperlitsp.internal.navigation;

import android.net.Uri;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;

/** Opens a tab's web content (the page whose URL is the path, encoded) in the home, below the tab bar. */
public class TabBarWebContentAction extends DeepLinkAction {

    public TabBarWebContentAction(FragmentActivity activity, String path) {
        super(activity, path);
    }

    @Override
    public void execute() {
        // substring(1) drops the leading "/" before decoding, and a null or empty path throws. No
        // close-button flag is passed here.
        DependencyInjector.getNavigator().openWebContentTab(activity, Uri.decode(path.substring(1)));
    }
}
