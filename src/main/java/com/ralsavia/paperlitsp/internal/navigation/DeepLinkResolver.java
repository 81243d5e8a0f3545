package com.ralsavia.paperlitsp.internal.navigation;

import androidx.fragment.app.FragmentActivity;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Finds the action of a ralsavia:// link. The links' targets join the app with the deep links;
 * until then no link resolves.
 */
public final class DeepLinkResolver {

    public interface Result {
        DeepLinkAction action();
    }

    private DeepLinkResolver() {
    }

    /**
     * @return the link's action, or null when the link names none
     * @throws URISyntaxException for a malformed link
     */
    public static Result resolve(FragmentActivity activity, String url) throws URISyntaxException {
        if (url != null) {
            new URI(url);
        }
        return null;
    }
}
