/*
 * Lifecycle contract: start with a Context, then stop and release.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;

public interface Presenter {

    void start(Context context);

    void stop();

    void release();
}
