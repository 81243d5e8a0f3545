package com.ralsavia.paperlitsp.internal.navigation;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;

/**
 * Opens web content: the page whose URL is the link's path, encoded ("/https%3A%2F%2F..."). The flag
 * says it was opened from the app's own menu, whose pages get a close button.
 */
public class DeepLinkActionWithFlag extends DeepLinkAction {

    /**
     * false unless setFlag is called before execute; such pages open without a close button.
     */
    private boolean flag;

    public DeepLinkActionWithFlag(FragmentActivity activity, String path) {
        super(activity, path);
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public void execute() {
        // substring(1) drops the leading "/" before decoding. A null or empty path throws here.
        DependencyInjector.getNavigator().openWebContent(activity, Uri.decode(path.substring(1)), flag);
    }
}
