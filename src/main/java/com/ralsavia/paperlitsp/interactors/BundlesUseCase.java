/*
 * Declares a bundle fetch by numeric id that runs as a background task and reports either a
 * BundleList or an ErrorBundle through BundlesCallback.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.BundleList;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;

public interface BundlesUseCase extends BackgroundTask {

    void fetchBundles(int bundleId, BundlesCallback callback);

    interface BundlesCallback {
        void onSuccess(BundleList data);

        void onError(ErrorBundle result);
    }
}
