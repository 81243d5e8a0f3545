package com.ralsavia.paperlitcore.loader;

import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitcore.domain.error.SignInError;
import com.ralsavia.paperlitcore.repository.DataRepository;

/** The app's publication list: the one loaded already, or loaded from the repository. */
public class PublicationLoader {

    public interface Listener {
        void onLoaded(PublicationList publicationList);

        void onRefreshed(PublicationList publicationList);

        void onError(SignInError error);
    }

    private final DataRepository repository;

    public PublicationLoader(DataRepository repository) {
        this.repository = repository;
    }

    /** The loaded list, or null before it loads. */
    public PublicationList getPublication() {
        return repository.getPublicationListSync();
    }

    public void load(Listener listener) {
        repository.getPublicationListAsync(new DataRepository.PublicationsCallback() {
            @Override
            public void onPublicationsLoaded(PublicationList publications) {
                listener.onLoaded(publications);
            }

            @Override
            public void onError(SignInError error) {
                listener.onError(error);
            }
        });
    }
}
