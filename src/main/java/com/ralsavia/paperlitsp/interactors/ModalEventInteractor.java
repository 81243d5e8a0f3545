package com.ralsavia.paperlitsp.interactors;

import android.content.Context;

/**
 * Sends the event of the given modal on a background thread.
 */
public interface ModalEventInteractor extends BackgroundTask {
    /**
     * Returns nothing and takes no callback, so callers hear no outcome.
     */
    void execute(Context context, String modalId);
}
