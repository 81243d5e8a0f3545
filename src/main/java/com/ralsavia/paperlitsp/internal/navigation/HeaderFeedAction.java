package com.ralsavia.paperlitsp.internal.navigation;

import androidx.fragment.app.FragmentActivity;

/** Opens the feed of a header channel (/CHANNEL), the feed with the channel's id. */
public class HeaderFeedAction extends DeepLinkAction {

    public HeaderFeedAction(FragmentActivity activity, String path) {
        super(activity, path);
    }

    @Override
    public void execute() {
        // Delegates with the same activity and the raw path, unchanged.
        new OpenRalsaviaFeedCommand(activity, path).execute();
    }
}
