package com.ralsavia.paperlitsp.internal.navigation;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.util.log.Logger;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

/**
 * Finds the action of a link: for ralsavia://HOST/... the NavigationTarget named by HOST (in
 * capitals) builds it with the link's raw path or query; an http(s) page opens as web content.
 */
public final class DeepLinkResolver {

    public static final String SCHEME = "ralsavia";

    /**
     * Building the action is deferred until action() is called.
     */
    public interface Result {
        DeepLinkAction action();
    }

    private DeepLinkResolver() {
    }

    /**
     * @return the link's action, or null when the link names none (an unknown host is logged)
     * @throws URISyntaxException for a malformed link
     */
    public static Result resolve(FragmentActivity activity, String url) throws URISyntaxException {
        if (url == null) {
            return null;
        }
        URI uri = new URI(url);
        // Schemes compare case-insensitively. A link with no scheme becomes "" and resolves to
        // null.
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.ROOT);
        if (scheme.equals("http") || scheme.equals("https")) {
            // The whole link is encoded into one path segment so that DeepLinkActionWithFlag can
            // decode it back. The flag stays false.
            return () -> new DeepLinkActionWithFlag(activity, "/" + Uri.encode(url));
        }
        if (!scheme.equals(SCHEME)) {
            return null;
        }
        try {
            // String.valueOf turns a missing host into "null", so it is looked up as "NULL".
            // Locale.ROOT keeps the uppercasing the same in every device locale.
            NavigationTarget target = NavigationTarget.valueOf(String.valueOf(uri.getHost()).toUpperCase(Locale.ROOT));
            return () -> target.create(activity, uri);
        } catch (IllegalArgumentException e) {
            Logger.warning("DeepLinkResolver: no target for " + url);
            return null;
        }
    }

    /**
     * Runs the link in the activity: its action, or nothing for an unknown or malformed one (logged).
     *
     * @return false for a link of another scheme (mailto:, market:...), left to the caller
     */
    public static boolean open(FragmentActivity activity, String url) {
        try {
            Result result = resolve(activity, url);
            if (result != null) {
                // The action runs synchronously on the calling thread.
                result.action().execute();
                return true;
            }
        } catch (URISyntaxException e) {
            Logger.warning("DeepLinkResolver: malformed link " + url);
        }
        // Also true for a link of these schemes that resolved to nothing or was malformed, so the
        // caller does not open it elsewhere.
        return url != null && url.toLowerCase(Locale.ROOT).matches("(ralsavia|https?):.*");
    }
}
