/*
 * Declares a background fetch of one ItemDetail, identified by a numeric id and a string code,
 * with the outcome reported through ItemDetailCallback.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.ItemDetail;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;

public interface ItemDetailUseCase extends BackgroundTask {

    void fetchItem(ItemDetailCallback callback, int id, String code);

    interface ItemDetailCallback {
        void onSuccess(ItemDetail result);

        void onError(ErrorBundle result);
    }
}
