package com.ralsavia.paperlitsp.publications;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.api.request.RequestCallback;
import com.ralsavia.paperlitcore.domain.PublicationList;

import java.io.IOException;

/**
 * Fetches the publications list from the server page by page, merging the pages.
 */
public class PublicationsLoader implements RequestCallback<PublicationList> {

    private final PublicationsCallback callback;
    private final ApiService api;

    private PublicationList publications;

    public PublicationsLoader(PublicationsCallback callback, ApiService api) {
        this.callback = callback;
        this.api = api;
    }

    /**
     * Each call asks for the given page so that addResult can merge the pages.
     */
    @Override
    public PublicationList fetch(int page) throws IOException, ApiException {
        return api.getPublications(page);
    }

    @Override
    public void addResult(PublicationList publicationsList, int totalPages, int pageSize,
                          int currentPageCount) {

        // The first non-null page becomes the list and later pages are appended to it in arrival
        // order; null pages are skipped, so the result can still be null.
        if (publicationsList != null) {
            if (publications == null) {
                publications = publicationsList;
            } else {
                publications.append(publicationsList);
            }
        }
    }

    @Override
    public void onSuccess() {
        // The merged list, possibly null, is handed over once all pages are done.
        if (callback != null) {
            callback.onPublicationsLoaded(publications);
        }
    }

    @Override
    public void onError(Exception ex) {
        if (callback != null) {
            callback.onError(ex);
        }
    }

    public interface PublicationsCallback {
        void onPublicationsLoaded(PublicationList publications);

        void onError(Exception ex);
    }
}
