/*
 * Gives the app's publication list from the repository: synchronously as already held, or
 * asynchronously by relaying the repository's result or error to a Listener. load only calls
 * onLoaded or onError; onRefreshed is not called from here.
 */
package com.ralsavia.paperlitcore.loader;

import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;
import com.ralsavia.paperlitcore.repository.DataRepository;

/** The app's publication list: the one loaded already, or loaded from the repository. */
public class PublicationLoader {

    public interface Listener {
        void onLoaded(PublicationList publicationList);

        void onRefreshed(PublicationList publicationList);

        void onError(ErrorBundle error);
    }

    private final DataRepository repository;

    public PublicationLoader(DataRepository repository) {
        this.repository = repository;
    }

    /** The loaded list, or null before it loads. */
    public PublicationList getPublication() {
        // Starts no load of its own.
        return repository.getPublicationListSync();
    }

    public void load(Listener listener) {
        // The repository's callback is adapted to the listener, one call for each call.
        repository.getPublicationListAsync(new DataRepository.PublicationsCallback() {
            @Override
            public void onPublicationsLoaded(PublicationList publications) {
                listener.onLoaded(publications);
            }

            @Override
            public void onError(ErrorBundle error) {
                listener.onError(error);
            }
        });
    }
}
