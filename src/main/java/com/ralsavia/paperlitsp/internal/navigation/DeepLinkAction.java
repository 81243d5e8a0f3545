package com.ralsavia.paperlitsp.internal.navigation;

import androidx.fragment.app.FragmentActivity;

/** What a deep link does, for the activity it was opened in. */
public abstract class DeepLinkAction {

    protected final FragmentActivity activity;
    protected final String path;

    public DeepLinkAction(FragmentActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    public abstract void execute();
}
