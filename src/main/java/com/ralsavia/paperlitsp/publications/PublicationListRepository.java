package com.ralsavia.paperlitsp.publications;

import com.ralsavia.paperlitcore.api.ApiRequest;
import com.ralsavia.paperlitcore.api.ApiService;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitcore.domain.error.ExceptionError;
import com.ralsavia.paperlitcore.repository.DataRepository;

/**
 * Keeps the publication list in memory once loaded, until cleared.
 */
public class PublicationListRepository {

    private final ApiService api;
    private PublicationList publications;

    public PublicationListRepository(ApiService api) {
        this.api = api;
    }

    /** The loaded list, or null before the first load. */
    public PublicationList getPublicationList() {
        return publications;
    }

    /** Answers from memory once loaded; else loads every page from the backend. */
    public void getPublicationListAsync(DataRepository.PublicationsCallback callback) {
        // The cache is used only after a successful load. A failed load stores nothing, so the
        // next call asks the backend again.
        if (publications != null) {
            callback.onPublicationsLoaded(publications);
            return;
        }
        // Calls made before the first load ends each start their own request, and the last one to
        // succeed is kept.
        new ApiRequest<>(new PublicationsLoader(new PublicationsLoader.PublicationsCallback() {
            @Override
            public void onPublicationsLoaded(PublicationList loaded) {
                publications = loaded;
                callback.onPublicationsLoaded(loaded);
            }

            @Override
            public void onError(Exception ex) {
                callback.onError(new ExceptionError(ex));
            }
        }, api)).execute();
    }

    /**
     * The next async call then loads from the backend again.
     */
    public void clearPublications() {
        publications = null;
    }
}
