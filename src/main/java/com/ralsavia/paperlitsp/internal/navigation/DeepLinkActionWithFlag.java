package com.ralsavia.paperlitsp.internal.navigation;

import androidx.fragment.app.FragmentActivity;

/** A deep link action told whether it was opened from the app's own menu. */
public abstract class DeepLinkActionWithFlag extends DeepLinkAction {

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
}
