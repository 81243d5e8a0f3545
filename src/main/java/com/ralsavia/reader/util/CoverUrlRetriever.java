package com.ralsavia.reader.util;

import com.ralsavia.paperlitcore.configuration.RalsaviaConfiguration;

/** Builds the url of an issue's cover picture at the backend. */
public class CoverUrlRetriever {

    private final RalsaviaConfiguration configuration;

    public CoverUrlRetriever(RalsaviaConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * The url of the issue's cover of the size ("small", "large"), from the configured endpoint.
     * The first two arguments are not used (callers pass null and -1).
     */
    public String getIssueCoverUrl(Object unused, int unusedIndex, String publicationId, String issueId, String size) {
        // Values are url-encoded before insertion, so braces in an id become %7B and %7D and are
        // never taken for a later placeholder.
        String url = UrlTemplates.replace(configuration.getCoverEndpoint(), "{publicationId}", publicationId, true);
        url = UrlTemplates.replace(url, "{issueId}", issueId, true);
        return UrlTemplates.replace(url, "{size}", size, true);
    }
}
