package com.ralsavia.paperlitsp.presentation.view;

import com.ralsavia.paperlitcore.domain.PublicationCategoryList;
import com.ralsavia.paperlitsp.model.PublicationList;

/** Hears the home's publications as they load. */
public interface HomeSelectionListener {

    /** The publications, the key of the one to select (null: none) and their categories. */
    void onPublicationsUpdated(PublicationList publications, String defaultPublicationKey,
                               PublicationCategoryList category);

    /**
     * Receives the key of the publication selected when the callback is released.
     */
    void releaseCallback(String selectedPublicationKey);
}
