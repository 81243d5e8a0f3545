package com.ralsavia.paperlitsp.interactors;

import android.content.Context;

import com.ralsavia.paperlitcore.domain.Subscription;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;

import java.util.List;

/**
 * Loads the subscription list in the background and reports the result through
 * ListSubscriptionsCallback.
 */
public interface ListSubscriptionsUseCaseContract extends BackgroundTask {

    interface ListSubscriptionsCallback {

        /**
         * Called on the post-execution thread with the loaded list.
         */
        void onSubscriptionsLoaded(List<Subscription> subscriptions);
        /**
         * Also delivered on the post-execution thread. In ListSubscriptionsUseCase it is dropped
         * when the callback is null.
         */
        void onError(ErrorBundle error);

    }

    /**
     * Initialize use case execution for retrieve Subscriptions.
     *
     * @param callback callback for the caller
     */
    void execute(ListSubscriptionsCallback callback, Context context);

}
