package com.ralsavia.paperlitcore.presenter;

import com.ralsavia.paperlitcore.domain.PublicationCategoryList;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;

/** The categories' side of the screens. */
public interface CategoriesContract {

    /** Receives the categories: first as loaded (or kept), then again when they change. */
    interface CategoryListener {
        void onCategoriesLoaded(PublicationCategoryList categories);

        void onCategoriesUpdated(PublicationCategoryList categories);

        /**
         * This is called instead of a load result when the categories cannot be had.
         */
        void onError(ErrorBundle error);
    }
}
