package com.ralsavia.paperlitsp.presentation.view.paywall;

/** Hears that the paywall is done and may close. */
public interface DismissListener {

    /**
     * Called once the paywall's work is done, for whatever reason.
     */
    void onDismiss();
}
