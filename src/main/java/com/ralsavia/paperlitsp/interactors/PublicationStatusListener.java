/*
 * Declares a request to update a publication's status by id, optionally forcing a refresh.
 */
package com.ralsavia.paperlitsp.interactors;

interface PublicationStatusListener {
    void update(int externalId, boolean forceRefresh);
}
