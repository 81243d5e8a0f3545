package com.ralsavia.paperlitsp.internal.navigation;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;

/** Opens the bookmarks, of the publication the path names (/PUBLICATION) or of all. */
public class BookmarksAction extends DeepLinkAction {

    public BookmarksAction(FragmentActivity activity, String path) {
        super(activity, path);
    }

    @Override
    public void execute() {
        // The segment is passed raw, not URI-decoded. With no segment, null is passed.
        DependencyInjector.getNavigator().openBookmarks(activity, getPathField(1));
    }
}
