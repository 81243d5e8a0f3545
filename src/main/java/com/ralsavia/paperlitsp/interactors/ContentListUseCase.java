package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.PublicationCategoryList;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;

/**
 * Delivers the content list first, then the content with category detail when that loads.
 */
public interface ContentListUseCase extends BackgroundTask {

    /**
     * Call this method to retrieve the content list and an optional category detail through
     * the relative callback methods.
     */
    void execute(ContentListCallback callback);

    interface ContentListCallback {
        void onSuccess(PublicationList publications);

        void onError(ErrorBundle result);

        void onSuccessWithDetail(PublicationList publications, PublicationCategoryList categories);
    }
}
