package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.PublicationStatus;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;

/**
 * The caller of a publication status check: names the publication (0 or null for none) and the
 * version it holds, and hears the status, that there is none, an error or a changed version.
 */
interface IssueCallback {
    /**
     * Package-private, so only types in this package implement it.
     */
    int getPublicationId();

    String getCurrentId();

    String getStoredVersion();

    void onStatusLoaded(PublicationStatus status);

    void onEmpty();

    void onError(ErrorBundle error);

    void onVersionChanged();
}
