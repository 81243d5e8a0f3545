package com.ralsavia.paperlitsp.internal.navigation;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;

/** Opens the settings' feed page ("ralsaviaFeeds": {"feedUrl"}) with the feed it keeps. */
public class FeedAction extends DeepLinkAction {

    public FeedAction(FragmentActivity activity, String path) {
        super(activity, path);
    }

    @Override
    public void execute() {
        // The path is ignored. An empty feed URL in the settings is only logged.
        openWebContent(DependencyInjector.getConfiguration().getRalsaviaFeedsUrl());
    }
}
