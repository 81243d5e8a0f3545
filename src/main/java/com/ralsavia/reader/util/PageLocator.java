package com.ralsavia.reader.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsavia.paperlitsp.internal.utils.DependencyInjector;
import com.ralsavia.reader.ContentLauncher;

/**
 * The last page read of each issue (counted from 0), saved as the reader opens a page; the issue
 * becomes the current one of this display's newsstand settings.
 */
public class PageLocator {

    /**
     * Read when the locator is built, so ContentLauncher must already hold its instance by then.
     */
    private final SharedPreferences preferences = ContentLauncher.getInstance().getApplicationContext()
            .getSharedPreferences("PageLocator", Context.MODE_PRIVATE);

    /** The page saved for the issue, or 0. */
    public int findPage(String issueId, String publicationId) {
        // Keys are "publicationId/issueId"; an issue never saved reads as page 0, the first page.
        return preferences.getInt(publicationId + "/" + issueId, 0);
    }

    public void savePage(String issueId, String publicationId, int page) {
        // apply() writes to disk in the background, but these preferences return the new page at
        // once.
        preferences.edit().putInt(publicationId + "/" + issueId, page).apply();
        DependencyInjector.getConfiguration().setDisplayIssue(ContentLauncher.getInstance().getDisplayMetrics(),
                publicationId, issueId);
    }
}
