/*
 * Contract for loading user modal data as a BackgroundTask, reporting the result or an error
 * through LoadUserCallback.
 */
package com.ralsavia.paperlitsp.interactors;

import com.ralsavia.paperlitcore.domain.ModalInfo;
import com.ralsavia.paperlitcore.domain.StartupModal;
import com.ralsavia.paperlitcore.domain.error.ErrorBundle;

public interface LoadUserUseCase extends BackgroundTask {

    interface LoadUserCallback {

        /**
         * startupModal may be null when no account was loaded.
         */
        void onModalReceived(StartupModal startupModal, ModalInfo modalInfo);
        void onError(ErrorBundle error);

    }

    void execute();

    /**
     * In LoadUserInteractor this call also starts the background load.
     */
    void setCallback(LoadUserCallback callback);

}
